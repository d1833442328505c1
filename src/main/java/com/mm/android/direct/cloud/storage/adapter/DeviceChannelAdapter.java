/*
 * Backs an expandable list in which each group is a device and its children are that device's
 * channels, both read from a list of DeviceWithChannels kept by reference. Group and child rows
 * are inflated anew on every call and filled by bindGroupView and bindChildView, so the
 * view-reference fields only hold the most recently bound row. Ids are plain positions and
 * hasStableIds returns false, so the list does not track rows across data changes.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.ChannelEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.storage.bean.DeviceWithChannels;

import java.util.ArrayList;
import java.util.List;

public class DeviceChannelAdapter extends BaseExpandableListAdapter {

    private List<DeviceWithChannels> devices = new ArrayList<DeviceWithChannels>();

    private LayoutInflater inflater;

    private TextView deviceNameView;

    private TextView channelNameView;

    private ImageView expandImage;

    private ImageView deviceIconView;

    private View itemView;

    /*
     * 构造方法
     */
    public DeviceChannelAdapter(Context context, List<DeviceWithChannels> deviceWithChannels) {
        // Kept by reference, so changes to the caller's list show up at the next refresh.
        devices = deviceWithChannels;
        inflater = LayoutInflater.from(context);
    }

    /*
     * 获取设备数组
     */
    public List<DeviceWithChannels> getDevices() {
        return devices;
    }

    /*
     * 添加设备信息
     */
    public void bindGroupView(View convertView, DeviceWithChannels deviceWithChannel, boolean isExpanded, int groupPosition) {
        // The arrow follows the isExpanded flag the list passes in; device types 1 and 2 each get
        // their own icon and any other type shares a default.
        deviceNameView = (TextView) convertView.findViewById(R.id.file_name);
        deviceNameView.setText(deviceWithChannel.device.getDeviceName());
        expandImage = (ImageView) convertView.findViewById(R.id.expand_img);
        deviceIconView = (ImageView) convertView.findViewById(R.id.device_icon);
        //判断当前的组是否被展开
        if (isExpanded) {
            expandImage.setImageResource(R.drawable.cameralist_downopen_select);
        } else {
            expandImage.setImageResource(R.drawable.listitem_indector);
        }
        //判断设备类型，并设置图标
        if (deviceWithChannel.device.toDevice().getType() == 1) {
            deviceIconView.setBackgroundResource(R.drawable.common_list_vto_n);
        } else if (deviceWithChannel.device.toDevice().getType() == 2) {
            deviceIconView.setBackgroundResource(R.drawable.common_list_alrambox_n);
        } else {
            deviceIconView.setBackgroundResource(R.drawable.common_list_livepreview_n);
        }
    }

    /*
     * 添加数据通道的信息
     */
    public void bindChildView(View convertView, List<ChannelEntity> channelList, int position) {
        // A null list or a null entry leaves the name as inflated; childPosition must be within
        // the list.
        channelNameView = (TextView) convertView.findViewById(R.id.channel_name);
        if (channelList != null) {
            if (channelList.get(position) != null) {
                channelNameView.setText(channelList.get(position).getName());
            }
        }
    }

    /**
     * Only the reference is replaced; call notifyDataSetChanged afterwards.
     */
    public void setDevices(List<DeviceWithChannels> devices) {
        this.devices = devices;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole channel list, or null, not the entry at childPosition.
        List<ChannelEntity> childs = null;
        if (devices != null) {
            if (devices.get(groupPosition).getChannels() != null) {
                childs = devices.get(groupPosition).getChannels();
            }
        }
        return childs;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // channelList may be null here; bindChildView checks it before reading.
        List<ChannelEntity> channelList = devices.get(groupPosition).getChannels();
        itemView = inflater.inflate(R.layout.cloud_storage_channel_item, parent, false);
        bindChildView(itemView, channelList, childPosition);
        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The guard checks getDevice() and getChannels(). A device with a null channel list
        // counts zero children.
        return devices != null && devices.get(groupPosition).getDevice() != null && devices.get(groupPosition).getChannels() != null ? devices.get(groupPosition).getChannels().size() : 0;
    }

    /*
     * 获取设备信息
     */
    @Override
    public Object getGroup(int groupPosition) {
        // A null list or a null entry gives null; an out-of-range position throws from List.get.
        DeviceWithChannels device = null;
        if (devices != null) {
            if (devices.get(groupPosition) != null) {
                device = devices.get(groupPosition);
            }
        }
        return device;
    }

    @Override
    public int getGroupCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeviceWithChannels device = devices.get(groupPosition);
        itemView = inflater.inflate(R.layout.cloud_storage_device_item, parent, false);
        bindGroupView(itemView, device, isExpanded, groupPosition);
        return itemView;
    }

    /**
     * Ids are positions, so they change whenever devices or channels are reordered.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every channel row is selectable, so child clicks reach the list's child click listener.
        return true;
    }
}
