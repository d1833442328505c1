/*
 * Backs the card-mode ListView, where each device row can be checked or unchecked. Each Device
 * passed in is wrapped in a CheckableDevice, so row positions match the order of the given list.
 * Toggle, check-all and replace calls change the wrappers and then call notifyDataSetChanged so
 * the list redraws. The caller reads the selection back as row positions from getCheckedPositions
 * and maps them to its own device list.
 */
package com.mm.android.direct.door.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceCardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds one wrapper per device, in the same order as the list it was built from, so position i
     * stands for devices.get(i) of that list.
     */
    private List<CheckableDevice> items;

    public DeviceCardAdapter(List<Device> devices, Context context) {
        this.items = buildItems(devices);
        this.context = context;
    }

    /**
     * Builds a fresh list on each call with every row unchecked; a null devices list throws
     * NullPointerException at size().
     */
    private List<CheckableDevice> buildItems(List<Device> devices) {
        List<CheckableDevice> checkableDevices = new ArrayList<CheckableDevice>();
        for (int i = 0; i < devices.size(); i++) {
            CheckableDevice item = new CheckableDevice();
            item.setDevice(devices.get(i));
            item.setChecked(false);
            checkableDevices.add(item);
        }
        return checkableDevices;
    }

    /**
     * Flips one row's flag; a position outside 0..getCount()-1 throws IndexOutOfBoundsException.
     */
    public void toggleItem(int position) {
        items.get(position).setChecked(!items.get(position).isChecked());
        notifyDataSetChanged();
    }

    /**
     * Replaces every wrapper, so all earlier checks are lost.
     */
    public void setDevices(List<Device> devices) {
        this.items = buildItems(devices);
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(checked);
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first unchecked row; an empty list returns true because the loop never runs.
     */
    public boolean isAllChecked(){
        for (int i = 0; i < items.size(); i++) {
            if(!items.get(i).isChecked()){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns indices in ascending order; with rows 0 and 2 of three checked the result is [0, 2].
     */
    public ArrayList<Integer> getCheckedPositions() {
        ArrayList<Integer> selectedDeviceIds = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                selectedDeviceIds.add(i);
            }
        }
        return selectedDeviceIds;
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
        // The row index is used as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        // Inflates the row and caches its views in a holder on the first use; recycled rows reuse
        // the holder from the tag.
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.door_device_manager_card_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.door_device_manager_item_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.door_device_manager_item_icon);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        // The divider is hidden on the last row and set visible on the others, because a recycled
        // view may still carry the hidden state.
        if(position == getCount()-1){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        Device device = items.get(position).getDevice();
        holder.nameText.setText(device.getDeviceName());
        // The icon's selected state mirrors the checked flag and is set both ways for the same
        // recycling reason.
        if (items.get(position).isChecked()) {
            holder.iconView.setSelected(true);
        } else {
            holder.iconView.setSelected(false);
        }
        return convertView;
    }

    static class CardViewHolder {
        ImageView iconView;
        TextView nameText;
        View  lineView;
    }
}
