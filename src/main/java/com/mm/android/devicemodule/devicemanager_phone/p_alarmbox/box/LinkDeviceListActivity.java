/*
 * Lets the user pick one device channel from an expandable list, where each group is a device and
 * each child is one of its channels, and hands that choice back to the caller. onCreate calls
 * loadDevices. loadDevices reads devices and channels from the local database, finds the channel
 * passed in the "channelID" extra, builds the adapter, and then calls setupListView to open that
 * channel's group. onChildClick toggles the selection and keeps the adapter's highlight in step
 * with it. The back key and the title back button both call finishWithResult, which sets RESULT_OK
 * only when a channel is selected.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceExpandableAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;

public class LinkDeviceListActivity extends BaseMvpActivity implements
        View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    private ExpandableListView expandableListView;
    private List<Device> deviceList;
    private List<List<ChannelInfo>> channelGroups;
    private DeviceExpandableAdapter adapter;
    private ChannelInfo selectedChannel;
    /**
     * selectedGroupIndex, selectedChildIndex and selectedChannel are always set together, in
     * loadDevices and in onChildClick, so the adapter highlight matches the channel returned; -1
     * and null mean nothing is selected.
     */
    private int selectedChildIndex = -1;
    private int selectedGroupIndex = -1;
    /**
     * Index of the one open group, or -1 when none is open; onGroupExpand uses it to collapse the
     * previous group.
     */
    private int expandedGroup = -1;

    /**
     * Must run after loadDevices has built the adapter. Passing -1 leaves every group collapsed.
     * The expand listener is attached only after the initial expandGroup, so onGroupExpand does
     * not run for it; that is why expandedGroup is set here by hand.
     */
    private void setupListView(int selectedGroup) {
        expandableListView = (ExpandableListView) findViewById(R.id.link_device_list);
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        if (selectedGroup != -1) {
            expandedGroup = selectedGroup;
            expandableListView.setSelectedGroup(selectedGroup);
            expandableListView.expandGroup(selectedGroup);
        }
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupExpandListener(this);
    }

    /**
     * The "from" extra defaults to 2, and in that case type 1 devices are appended after the type
     * 0 devices; any other value lists type 0 only. Group i of channelGroups belongs to deviceList
     * entry i, and the adapter receives both lists in that order.
     */
    private void loadDevices() {
        int channelId = getIntent().getIntExtra("channelID", 0);
        int from = getIntent().getIntExtra("from", 2);
        deviceList = DeviceDbManager.getInstance().getDevicesByType(0);
        if (from == 2) {
            deviceList.addAll(DeviceDbManager.getInstance().getDevicesByType(1));
        }
        if (deviceList != null) {
            channelGroups = new ArrayList<>();

            for (Device device : deviceList) {
                List<ChannelInfo> channels = ChannelManager.getInstance().getChannelsByDevice(device.getId());
                if (channels.size() <= 0) {
                    // 设备无通道时插入默认通道
                    String[] pics = {"Channel 01"};
                    // The default channel is stored and then read back, so the group holds the
                    // stored records, which have real ids that can be matched and returned.
                    ChannelManager.getInstance().insertChannels(device.getId(), pics);
                    List<ChannelInfo> chs = ChannelManager.getInstance().getChannelsByDevice(device.getId());
                    channelGroups.add(chs);
                } else {
                    // Only channels whose position is -1 are kept. For example, positions -1, 0
                    // and 2 put the 0 and 2 channels into list, and removeAll leaves just the -1
                    // channel in the group.
                    List<ChannelInfo> list = new ArrayList<>();
                    for (ChannelInfo item : channels) {
                        if (item.getPosition() != -1) {
                            list.add(item);
                        }
                    }
                    channels.removeAll(list);
                    channelGroups.add(channels);
                }
            }
            // A channelID of 0 means no preselection. The first matching channel wins, and the
            // flag stops the outer loop as soon as the inner one finds it.
            if (channelId != 0) {
                for (int groupPosition = 0; groupPosition < channelGroups.size(); groupPosition++) {
                    List<ChannelInfo> channelInfos = channelGroups.get(groupPosition);
                    boolean isFindCurrentChannel = false;
                    for (int channelPosition = 0; channelPosition < channelInfos.size(); channelPosition++) {
                        ChannelInfo channelInfo = channelInfos.get(channelPosition);
                        if (channelInfo.getId() == channelId) {
                            isFindCurrentChannel = true;
                            selectedGroupIndex = groupPosition;
                            selectedChildIndex = channelPosition;
                            selectedChannel = channelInfo;
                            break;
                        }
                    }
                    if (isFindCurrentChannel) {
                        break;
                    }
                }
            }
            adapter = new DeviceExpandableAdapter(this,
                    R.layout.device_module_link_device_list_item,
                    R.layout.device_module_link_device_list_item, deviceList,
                    channelGroups, selectedGroupIndex, selectedChildIndex);
            setupListView(selectedGroupIndex);
        }
    }

    /**
     * With nothing selected no result is set, so the caller receives RESULT_CANCELED;
     * PartEditFragment treats that as clearing the link.
     */
    protected void finishWithResult() {
        if (selectedChannel != null) {
            Intent intent = new Intent();
            intent.putExtra("channelID", selectedChannel.getId());
            intent.putExtra("channelName", selectedChannel.getName());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Tapping the highlighted child again clears the selection; tapping any other child
        // selects it and reads its ChannelInfo from the adapter.
        if (selectedChildIndex == childPosition && selectedGroupIndex == groupPosition) {
            selectedChildIndex = -1;
            selectedGroupIndex = -1;
            selectedChannel = null;
        } else {
            selectedChildIndex = childPosition;
            selectedGroupIndex = groupPosition;
            selectedChannel = (ChannelInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        }
        adapter.setSelectedPosition(selectedGroupIndex, selectedChildIndex);
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.link_device_title_back) {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_module_link_devicelist_layout);
        super.onCreate(savedInstanceState);
        loadDevices();
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group open. For example, opening group 2 while group 0 is open
        // collapses group 0.
        if (expandedGroup != -1 && expandedGroup != groupPosition) {
            expandableListView.collapseGroup(expandedGroup);
        }
        expandedGroup = groupPosition;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key returns the current selection before the default back handling runs.
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
