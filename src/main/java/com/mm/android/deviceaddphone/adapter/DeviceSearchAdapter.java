/*
 * Feeds a list view with rows built from DeviceSearchInfo items, each row showing the item's name.
 * Recycled rows reuse a holder stored in the view's tag. The constructor stores the caller's list
 * reference, so the count and the rows follow whatever that list holds when the view asks for
 * them.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddphone.R;

import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {
    private List<DeviceSearchInfo> devices;
    private LayoutInflater inflater;
    private int selectedPosition = -1;

    public DeviceSearchAdapter(Context context, List<DeviceSearchInfo> devices) {
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
    }


    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        // Only a fresh row pays for inflation and findViewById; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            holder = new DeviceViewHolder();
            convertView = inflater.inflate(R.layout.device_online_item_phone, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.device_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.device_select);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        DeviceSearchInfo device = devices.get(position);
        holder.nameText.setText(device.getName());
        return convertView;
    }

    static class DeviceViewHolder {
        TextView nameText;
        ImageView selectIcon;
    }

}
