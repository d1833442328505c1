/*
 * Feeds the side-menu rows to a RecyclerView. It shows each item's title and icon, switches to the
 * selected icon on the selected row when one is set, and sends taps to the listener given in the
 * constructor. The selected position is only stored, so a caller that changes it must refresh the
 * list for the highlight to move.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.model.MenuItem;

import java.util.List;

/**
 * Rows of the main screen's side menu: icon and title of each function; the selected row is
 * highlighted (with its selected icon when it has one).
 */
public class MenuListSwipeRecyclerAdapter extends RecyclerView.Adapter<MenuListSwipeRecyclerAdapter.MenuHolder> {

    public interface OnMenuClickListener {
        void onMenuClick(int position, MenuItem item);
    }

    /**
     * Kept by reference, so changes the caller makes to the list show after the next notify.
     */
    private final List<MenuItem> items;
    private final OnMenuClickListener listener;
    /**
     * -1 means no row is highlighted, because no position can equal it.
     */
    private int selectedPosition = -1;

    public MenuListSwipeRecyclerAdapter(List<MenuItem> items, OnMenuClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Does not notify the adapter, so the previously highlighted row and the new one redraw
        // only when the caller refreshes them.
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, final int position) {
        final MenuItem item = items.get(position);
        boolean selected = position == selectedPosition;
        holder.title.setText(item.getTitle());
        // A selected-image id of 0 means none is set, so the normal image is used even on the
        // selected row.
        holder.icon.setImageResource(selected && item.getSelectedImageId() != 0 ? item.getSelectedImageId() : item.getImageID());
        holder.itemView.setSelected(selected);
        // A fresh listener is set on each bind and captures the position and item from that bind,
        // so a tap reports the row as it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the icon and title views looked up once when the row is created, so binding does not
     * repeat findViewById.
     */
    static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        MenuHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.menu_item_icon);
            title = (TextView) view.findViewById(R.id.menu_item_title);
        }
    }
}
