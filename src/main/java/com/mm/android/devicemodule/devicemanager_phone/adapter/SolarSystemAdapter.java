/*
 * Backs a ListView with a list of solar system items, inflating rows from the layout given at
 * construction. getView reuses recycled rows through a holder kept in the view's tag. It then sets
 * one of three status icons, the name and the id. The list can be swapped through setItems, which
 * never stores null.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the solar system list: name, id and an icon for the online/offline/alarm status.
 */
public class SolarSystemAdapter extends BaseAdapter {

    private List<SolarSystemItem> items = new ArrayList<SolarSystemItem>();
    private LayoutInflater inflater;
    private int layoutRes;

    public SolarSystemAdapter(Context context, int resId, List<SolarSystemItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = resId;
        setItems(items);
    }

    /**
     * The list is kept, not copied; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<SolarSystemItem> items) {
        // Null becomes an empty list, so getCount returns 0 instead of failing.
        this.items = items != null ? items : new ArrayList<SolarSystemItem>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SolarSystemItem item = items.get(position);
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the three view lookups run once
        // per inflated row; this assumes every recycled view came from layoutRes.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.idView = (TextView) convertView.findViewById(R.id.solar_id);
            holder.nameView = (TextView) convertView.findViewById(R.id.solar_name);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.solar_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any status other than online or alarm, null included, shows the offline icon.
        if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE) {
            holder.statusIcon.setImageResource(R.drawable.devicemanager_solarenergy_list_online_n);
        } else if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM) {
            holder.statusIcon.setImageResource(R.drawable.devicemanager_solarenergy_list_alarm_n);
        } else {
            holder.statusIcon.setImageResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        }
        holder.nameView.setText(item.getName());
        holder.idView.setText(item.getId());
        return convertView;
    }

    /**
     * Holds a row's three views so binding does not search the view tree again.
     */
    private static class ViewHolder {
        TextView idView;
        TextView nameView;
        ImageView statusIcon;
    }
}
