/*
 * A ListView adapter whose rows hold a SwipeLayout that slides open to reveal an action; a
 * SwipeItemMangerImpl built on this adapter tracks open state. getView creates or reuses a
 * CommonViewHolder, registers the row with the swipe manager, closes rows that canSwipe forbids,
 * wires the action click, then calls the subclass's bindView. The SwipeItemListener callbacks
 * onOpen and onClose keep openPosition and openSwipeLayout pointing at the open row, and
 * closeOpenItem uses them to close that row.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeItemManagerInterface;
import com.mm.android.mobilecommon.widget.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

public abstract class SwipeListAdapter<T> extends BaseAdapter implements SwipeAdapterInterface,
        SwipeItemManagerInterface, SwipeItemMangerImpl.SwipeItemListener {


    private OnSwipeChildClickListener childClickListener;

    protected List<T> items;
    private int layoutId;
    private int selectionIndex;
    protected Context context;
    private SwipeLayout openSwipeLayout;
    protected SwipeItemMangerImpl swipeManager = new SwipeItemMangerImpl(this);
    /**
     * -1 means no row is open.
     */
    private int openPosition = -1;

    private boolean isSwipeOpen() {
        return openPosition != -1;
    }

    /**
     * The caller's list is kept by reference, so later clear and addItems change that same list.
     */
    public SwipeListAdapter(int layoutId, List<T> items, Context context) {
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public void onClose(int i, SwipeLayout layout) {
        if (openPosition == i) {
            openPosition = -1;
        }
    }

    public abstract void bindView(CommonViewHolder holder, T item, int position, ViewGroup parent);

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the view.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    @Override
    public void onOpen(int i, SwipeLayout swipeLayout) {
        openPosition = i;
        openSwipeLayout = swipeLayout;
    }

    public void setItems(List<T> items) {
        // Passing the adapter's own list does nothing, because clear would empty it before addAll
        // and leave it empty; any other list has its contents copied into the current list.
        if (items != this.items) {
            clear();
            addItems(items);
        }
    }

    public abstract boolean canSwipe(int i);

    public void openItem(int i) {
        swipeManager.closeItem(i);
    }


    public SwipeListAdapter(int layoutId, List<T> items, Context context, OnSwipeChildClickListener childClickListener) {
        this(layoutId, items, context);
        this.childClickListener = childClickListener;
    }

    public void clear() {
        this.items.clear();
        selectionIndex = 0;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Returns true only if a row was open; that row is then closed both in its view and in the
     * manager's record.
     */
    public boolean closeOpenItem() {
        boolean isOpen = isSwipeOpen();
        if (isOpen) {
            openSwipeLayout.close();
            swipeManager.markClosed(openPosition);
            openPosition = -1;
        }
        return isOpen;

    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;

        // A new row view is registered with the manager through initialize; a recycled one is
        // rebound to its new position through updateConvertView.
        if (convertView == null) {
            holder = CommonViewHolder.create(layoutId, convertView, context, parent);
            swipeManager.initialize(holder.getRootView(), position);
        } else {
            holder = CommonViewHolder.create(layoutId, convertView, context, parent);
            swipeManager.updateConvertView(holder.getRootView(), position);
        }


        // getSwipeLayoutId comes from the subclass; rows without that view skip all swipe wiring
        // below.
        final SwipeLayout swipeLayout = (SwipeLayout) (holder.getRootView().findViewById(getSwipeLayoutId(position)));
        if (null != swipeLayout) {
            // an item that may not swipe must not stay open
            if (!canSwipe(position) && swipeManager.isOpen(position)) {
                swipeManager.closeItem(position);
            }

            // The first child of the swipe layout is the row's action behind its front (delete); a
            // click on it closes the row and clears openPosition if that row is the one recorded
            // as open.
            swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (childClickListener != null) {
                        // The action id is always 0 for this action's click.
                        childClickListener.onChildClick(v.getId(), 0, position);
                    }
                    swipeLayout.close();
                    openItem(position);
                    if (openPosition == position) {
                        openPosition = -1;
                    }
                }
            });

        }


        // Runs after the swipe wiring, so the subclass sees a holder whose swipe state matches
        // this position.
        bindView(holder, getItem(position), position, parent);

        return holder.getRootView();
    }

    public interface OnSwipeChildClickListener {
        void onChildClick(int viewId, int actionId, int position);
    }
}
