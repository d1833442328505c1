/*
 * Base ListView adapter over a caller-supplied list, where subclasses fill each row through
 * bindView. getView first gets the row's holder from CommonViewHolder for the layout, then binds
 * it. The list is kept by reference, so setItems, addItems and clear also change the caller's
 * list.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.CommonViewHolder;

import java.util.List;

public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected int layoutId;
    private int checkedPosition;
    protected Context context;


    public CommonListAdapter(int layoutId, List<T> items, Context context) {
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    public abstract void bindView(CommonViewHolder holder, T item, int position, ViewGroup parent);

    public void setItems(List<T> items) {
        // Passing the list already held is skipped, because clearing it first would empty the
        // source. No notifyDataSetChanged follows, so callers must refresh the view themselves.
        if (items != this.items) {
            clear();
            addItems(items);
        }
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.create(layoutId, convertView, context, parent);
        bindView(holder, getItem(position), position, parent);
        return holder.getRootView();
    }

    public void clear() {
        this.items.clear();
        checkedPosition = 0;
    }

    public List<T> getItems() {
        return items;
    }

}
