/*
 * Feeds an expandable list of devices, each with its channels as children, for picking one channel
 * to link. Groups come from the device list and children from the channel list at the same index.
 * selectedGroup and selectedChild mark the one chosen channel; the owner moves them with
 * setSelectedPosition and must then report a data change for the rows to redraw. Group rows never
 * show the check mark, and their selected state follows whether they are expanded.
 */
package com.mm.android.direct.alarm.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;

import java.util.List;

/**
 * Devices (groups) and their channels (children) to link to a zone; the one selected channel is
 * marked.
 */
public class LinkDeviceListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final int groupLayout;
    private final int childLayout;
    private final List<Device> devices;
    private final List<List<ChannelInfo>> channelGroups;
    /**
     * The selection is a group index plus a child index, and a row is marked only when both match,
     * so -1 in either marks nothing.
     */
    private int selectedGroup;
    private int selectedChild;

    public LinkDeviceListAdapter(Context context, int groupLayout, int childLayout, List<Device> devices,
                                 List<List<ChannelInfo>> channelGroups, int selectedGroup, int selectedChild) {
        this.inflater = LayoutInflater.from(context);
        this.groupLayout = groupLayout;
        this.childLayout = childLayout;
        this.devices = devices;
        this.channelGroups = channelGroups;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    /** -1, -1 clears the selection. */
    public void setSelectedPosition(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
    }

    @Override
    public int getGroupCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group past the end of the channel lists, or a null channel list, has no children
        // rather than failing; e.g. three devices with two channel lists give the third device
        // zero rows.
        return channelGroups == null || groupPosition >= channelGroups.size() ? 0 : channelGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return channelGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change when the data changes, as hasStableIds reports.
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
        ((TextView) convertView.findViewById(R.id.link_device_name)).setText(devices.get(groupPosition).getDeviceName());
        ImageView mark = (ImageView) convertView.findViewById(R.id.link_device_check);
        // Reused rows may come in with an old mark, so the mark is hidden on every call.
        mark.setVisibility(View.INVISIBLE);
        convertView.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(childLayout, parent, false);
        }
        ChannelInfo channel = channelGroups.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.link_device_name)).setText(channel.getName());
        ImageView mark = (ImageView) convertView.findViewById(R.id.link_device_check);
        // Example: with selection (1, 2), only the third channel of the second device gets a
        // visible mark and the selected state. Every other row is reset, because its view may be
        // recycled.
        boolean selected = groupPosition == selectedGroup && childPosition == selectedChild;
        mark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        convertView.setSelected(selected);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
