/*
 * Feeds SolarSystemItem rows to a list view, each showing a name, an id and a status icon for
 * online, offline or alarm. Only filteredItems drives what is shown, so the list stays empty until
 * setFilteredItems supplies a list; the constructor copies the given items into allItems. Row
 * views are recycled through a ViewHolder stored as the view tag. Each bind resets the background
 * and status icon, so nothing carries over from the row a recycled view held before.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;

import java.util.ArrayList;
import java.util.List;

public class SolarSystemAdapter extends BaseAdapter{

    /**
     * Starts as an empty list, so getCount returns 0 until setFilteredItems runs.
     */
    private List<SolarSystemItem> filteredItems;
    private List<SolarSystemItem> allItems;
    private LayoutInflater inflater;
    private int layoutRes;

    public SolarSystemAdapter(Context context, int resId, List<SolarSystemItem> items) {
        inflater = LayoutInflater.from(context);
        layoutRes = resId;
        allItems = new ArrayList<>();
        filteredItems= new ArrayList<>();
        allItems.addAll(items);
    }

    /**
     * Keeps the given list by reference, with no copy and no redraw. The caller must call
     * notifyDataSetChanged afterwards for the new rows to appear, and later edits to that list
     * show up on the next redraw.
     */
    public void setFilteredItems(List<SolarSystemItem> items) {
        filteredItems = items;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is prepared, so a position past the end of
        // filteredItems throws IndexOutOfBoundsException.
        SolarSystemItem item = filteredItems.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.solar_row_item, null);
            convertView.setBackgroundResource(R.color.color_common_all_list_bg_n);
            holder.rootView = convertView.findViewById(R.id.root);
            holder.lineView = convertView.findViewById(R.id.solar_item_line);
            holder.idLabelView = (TextView) convertView.findViewById(R.id.solar_id_label);
            holder.idView = (TextView) convertView.findViewById(R.id.solar_id);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.solar_rightarrow);
            holder.nameView = (TextView) convertView.findViewById(R.id.solar_name);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.solar_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The root gets the selector drawable on every bind, on top of the plain background set
        // when the row was first inflated.
        holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
        // Any status other than the three known ones, including null, falls back to the offline
        // icon.
        if(item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE){
            holder.statusIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_online_n);
        }else if(item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE){
            holder.statusIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        }else if(item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM){
            holder.statusIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_alarm_n);
        }else {
            holder.statusIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        }
        holder.nameView.setText(item.getName());
        holder.idView.setText(item.getId());

        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated, so that later binds skip
     * repeated findViewById lookups.
     */
    private static class ViewHolder {
        View rootView;
        View lineView;
        TextView idLabelView;
        TextView idView;
        ImageView arrowIcon;
        TextView nameView;
        ImageView statusIcon;
    }
}
