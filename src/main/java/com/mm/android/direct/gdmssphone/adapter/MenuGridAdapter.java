/*
 * Maps each cell's menu id to a fixed title and icon pair, using the id as an index into two
 * parallel arrays. Ids outside that range, such as -10, produce a blank cell. The mode is fixed
 * when the adapter is built and decides whether a cell shows no mark, the add mark, or the remove
 * mark.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

/**
 * Cells of the "More" grid (MenuSettingFragment). A menu id is an index into the functions
 * below; -10 is the empty cell at the end of the edited home grid. Mode 0 shows the function, 1
 * marks it as one to add, 2 as one to remove.
 */
public class MenuGridAdapter extends BaseAdapter {
    /**
     * TITLES and ICONS must stay the same length and in the same order, because getView indexes
     * both with the same id. Seven entries means valid ids are 0 to 6.
     */
    public static final int[] TITLES = {R.string.menu_preview, R.string.menu_playback, R.string.menu_device_manager,
            R.string.menu_local_files, R.string.menu_favorites, R.string.menu_cloud, R.string.menu_messages};
    public static final int[] ICONS = {R.drawable.menu_preview, R.drawable.menu_playback, R.drawable.menu_device_manager,
            R.drawable.menu_local_files, R.drawable.menu_favorites, R.drawable.menu_cloud, R.drawable.menu_messages};

    private final Context context;
    /**
     * 0 hides the mark. 1 shows the add mark, and every other value shows the remove mark.
     */
    private final int mode;
    private int[] menuIds;

    public MenuGridAdapter(Context context, int[] menuIds) {
        this(context, menuIds, 0);
    }

    public MenuGridAdapter(Context context, int[] menuIds, int mode) {
        this.context = context;
        this.menuIds = menuIds;
        this.mode = mode;
    }

    public void setMenuIds(int[] menuIds) {
        // Does not call notifyDataSetChanged, so the caller must do so for the grid to redraw.
        this.menuIds = menuIds;
    }

    @Override
    public int getCount() {
        return menuIds.length;
    }

    @Override
    public Object getItem(int position) {
        return menuIds[position];
    }

    @Override
    public long getItemId(int position) {
        // The menu id serves as the item id, so -10 and duplicated ids give cells that share an
        // id.
        return menuIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_grid_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.menu_grid_icon);
        TextView title = (TextView) convertView.findViewById(R.id.menu_grid_title);
        ImageView mark = (ImageView) convertView.findViewById(R.id.menu_grid_mark);
        int id = menuIds[position];
        // Any id outside 0..TITLES.length-1 gives an empty cell. Clearing the icon, title and mark
        // stops a recycled view from showing its old function.
        if (id < 0 || id >= TITLES.length) {
            icon.setImageDrawable(null);
            title.setText("");
            mark.setVisibility(View.GONE);
        } else {
            icon.setImageResource(ICONS[id]);
            title.setText(TITLES[id]);
            // With mode 0 the mark stays hidden even though an image is still set on it in the
            // next line.
            mark.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
            mark.setImageResource(mode == 1 ? R.drawable.menu_mark_add : R.drawable.menu_mark_remove);
        }
        return convertView;
    }
}
