/*
 * Shows devices as groups of channels in an expandable list and lets the user pick one channel to
 * link. Devices of type 0 are loaded, plus type 1 unless the "from" extra says otherwise. Their
 * channels go into lists parallel to the device list, so group i belongs to device i. A
 * preselected channel ID from the intent marks and expands its group. Taps toggle the selection,
 * only one group stays expanded, and leaving returns the chosen channel's ID and name.
 */
package com.mm.android.direct.alarm.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;

public class LinkDeviceListActivity extends BaseActivity implements
		OnClickListener, OnChildClickListener, OnGroupExpandListener {
	private ExpandableListView expandableListView;
	private List<Device> devices;
	private List<List<ChannelInfo>> channelGroups;
	private LinkDeviceListAdapter adapter;
	private ChannelInfo selectedChannel;
	private int selectedChild = -1;
	private int selectedGroup = -1;
	private int expandedGroup = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.link_devicelist_layout);
		super.onCreate(savedInstanceState);
		loadDevices();
	}

	private void loadDevices() {
		// A channelID of 0 means nothing is preselected; from defaults to 2, which adds type 1
		// devices.
		int selected = getIntent().getIntExtra("channelID", 0);
		int from = getIntent().getIntExtra("from", 2);
		devices = DeviceDbManager.getInstance().getDevicesByType(0);
		if (from == 2)
			devices.addAll(DeviceDbManager.getInstance().getDevicesByType(1));
		if (devices != null) {
			channelGroups = new ArrayList<List<ChannelInfo>>();
			for (Device d : devices) {
				List<ChannelInfo> channels = ChannelManager.getInstance()
						.getChannelsByDevice(d.getId());
				// A device with no channels gets one named "Channel 01" inserted and reread, so
				// its group is not left empty once the insert is stored.
				if (channels.size() <= 0) {
					ChannelManager.getInstance().insertChannels(d.getId(),
							new String[] { "Channel 01" });
					channels = ChannelManager.getInstance().getChannelsByDevice(
							d.getId());
					channelGroups.add(channels);
				} else {
					// Only channels whose position is -1 are kept; all others are removed from the
					// group.
					List<ChannelInfo> removeChannels = new ArrayList<ChannelInfo>();

					for (ChannelInfo ci : channels) {
						if (ci.getPosition() != -1)
							removeChannels.add(ci);
					}
					channels.removeAll(removeChannels);
					channelGroups.add(channels);
				}
			}
			if (selected != 0) {
				// The labeled break leaves both loops at the first channel whose ID matches and
				// records its group and child index.
				search: for (int i = 0; i < channelGroups.size(); i++) {
					List<ChannelInfo> group = channelGroups.get(i);
					for (int j = 0; j < group.size(); j++) {
						if (group.get(j).getId() == selected) {

							selectedGroup = i;
							selectedChild = j;
							selectedChannel = group.get(j);
							break search;
						}
					}

				}
			}
			adapter = new LinkDeviceListAdapter(this,
					R.layout.link_device_list_item, R.layout.link_device_list_item,
					devices, channelGroups, selectedGroup, selectedChild);
			initListView(selectedGroup);

		}
	}

	private void initListView(int group) {
		expandableListView = (ExpandableListView) findViewById(R.id.link_device_list);
		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null);
		// With no match the group stays -1, and no group is selected or expanded.
		if (group != -1) {
			expandedGroup = group;
			expandableListView.setSelectedGroup(group);
			expandableListView.expandGroup(group);
		}
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupExpandListener(this);
	}

	protected void finishWithResult() {
		// Without a selection no result is set, so the caller gets the platform's default canceled
		// result.
		if (selectedChannel != null) {
			Intent intent = new Intent();
			intent.putExtra("channelID", selectedChannel.getId());
			intent.putExtra("channelName", selectedChannel.getName());
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Tapping the selected child again clears it. For example, tapping (1, 2) selects it, and
		// a second tap resets both indices to -1 and the channel to null.
		if (selectedChild == childPosition && selectedGroup == groupPosition) {
			selectedChild = -1;
			selectedGroup = -1;
			selectedChannel = null;
		} else {
			selectedChild = childPosition;
			selectedGroup = groupPosition;
			selectedChannel = (ChannelInfo) parent.getExpandableListAdapter()
					.getChild(groupPosition, childPosition);
		}
		adapter.setSelectedPosition(selectedGroup, selectedChild);
		adapter.notifyDataSetChanged();
		// Returning false leaves the click unconsumed by this listener.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link_device_title_back:
			finishWithResult();
			break;

		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsing the group that was open before keeps at most one expanded.
		if (expandedGroup != -1 && expandedGroup != groupPosition) {
			expandableListView.collapseGroup(expandedGroup);
		}
		expandedGroup = groupPosition;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishWithResult, so the current selection is returned before the
		// default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
}
