/*
 * Feeds an expandable list with devices as groups and, at the same index in a parallel list, each
 * device's channels as children. Group rows show the device name with the check hidden. Child rows
 * show the indented channel name and show the check only on the picked group/child pair. The
 * picked pair lives in two fields that setSelectedPosition overwrites; ids are plain positions, so
 * they change whenever the lists change.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.mm.android.devicemodule.R;

import java.util.List;

/**
 * Devices as groups and their channels as children; one channel (group and child index) is marked
 * as picked, -1/-1 when none is.
 */
public class DeviceExpandableAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final int groupLayout;
    private final int childLayout;
    private final List<Device> devices;
    /**
     * One channel list per device, in the same order as devices; getChildrenCount, getChild and
     * getChildView index it by group position.
     */
    private final List<List<ChannelInfo>> channels;
    private int selectedGroup;
    private int selectedChild;

    public DeviceExpandableAdapter(Context context, int groupLayout, int childLayout, List<Device> devices,
                                   List<List<ChannelInfo>> channels, int selectedGroup, int selectedChild) {
        this.inflater = LayoutInflater.from(context);
        this.groupLayout = groupLayout;
        this.childLayout = childLayout;
        this.devices = devices;
        this.channels = channels;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    /**
     * Only stores the pair; rows show the new check once the list redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
    }

    @Override
    public int getGroupCount() {
        return devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return channels.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return channels.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(groupLayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.link_device_item_name)).setText(devices.get(groupPosition).getDeviceName());
        // Group rows never show the check, so a picked channel is marked only on its own row, not
        // on its device.
        convertView.findViewById(R.id.link_device_item_check).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(childLayout, parent, false);
        }
        ChannelInfo channel = channels.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.link_device_item_name)).setText("    " + channel.getName());
        ImageView check = (ImageView) convertView.findViewById(R.id.link_device_item_check);
        // Set on every bind because rows are recycled: a reused row would otherwise keep an old
        // check. With -1/-1 no row matches.
        check.setVisibility(groupPosition == selectedGroup && childPosition == selectedChild ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
