/*
 * Shows the child alarm parts of one alarm box for a single mode tab and keeps their per-mode
 * states in a list adapter. The hosting activity passes the box and the mode in the arguments.
 * When the view is created, the fragment reloads the parts from the database, copies each part's
 * state out of the activity's shared map, and hands the parts to the adapter. The activity later
 * reads the edited parts back through getChildDevices.
 */
package com.mm.android.direct.alarm.box;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;

import java.util.ArrayList;
import java.util.HashMap;

public class BoxModeFragment extends BaseFragment {
	ListView childList;
	TextView modeLabel;
	BoxModeChildAdapter childAdapter;
	AlarmBoxDevice alarmBoxDevice;

	/**
	 * Fills the adapter before setting the label, so modeLabel must already be bound; initViews
	 * looks it up before calling this.
	 */
	private void applyMode(Bundle arg) {
		AlarmBoxMode tabMode = (AlarmBoxMode) arg.getSerializable("mode");
		updateChildDevices(alarmBoxDevice.getChildDevices(), tabMode);
		switch (tabMode) {
		case HOME:
			modeLabel.setText("home");
			break;
		case CUSTOM:
			modeLabel.setText("custom");
			break;
		case OUTSIDE:
			modeLabel.setText("outside");
		}
	}

	private void initViews(View view) {
		childList = (ListView) view.findViewById(R.id.child_device_list);
		childAdapter = new BoxModeChildAdapter(getActivity());
		Bundle arg = getArguments();
		alarmBoxDevice = (AlarmBoxDevice) arg.getSerializable("alarmBoxInfo");
		AlarmBoxMode tabMode = (AlarmBoxMode) arg.getSerializable("mode");
		
		// This first fill uses the parts carried in the arguments; applyMode below replaces it
		// with the database list.
		childAdapter.setData(alarmBoxDevice.getChildDevices(), tabMode);
		childList.setAdapter(childAdapter);
		modeLabel = (TextView) view.findViewById(R.id.child_no_info);
		ArrayList<AlarmPart> devices = (ArrayList<AlarmPart>) AlarmPartDao
				.getInstance().getPartsExcludingTypes(alarmBoxDevice.getIp());

		// Replacing the list on the argument object means updateChildDevices assigns states to the
		// database rows, not to the parts passed in the bundle.
		alarmBoxDevice.setChildDevices(devices);
		applyMode(arg);
	}

	public ArrayList<AlarmPart> getChildDevices() {
		return childAdapter.getParts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alarmbox_mode_content, null);
		initViews(view);
		return view;
	}

	/**
	 * Walks the device's own child list, not the list passed in, and leaves states as loaded when
	 * the host is not BoxModeSettingActivity.
	 */
	public void updateChildDevices(ArrayList<AlarmPart> childDevices,
			AlarmBoxMode tabMode) {
		// 更新状态
		FragmentActivity activity = getActivity();
		if (activity instanceof BoxModeSettingActivity) {
			BoxModeSettingActivity activity2 = (BoxModeSettingActivity) activity;
			HashMap<String, Integer> modeStates = activity2
					.getModeStates(tabMode);
			if (alarmBoxDevice.getChildDevices() != null) {
				for (AlarmPart d : alarmBoxDevice.getChildDevices()) {
					// The map value is unboxed to int, so every part's serial name must be a key
					// in the activity's map.
					int state = modeStates.get(d.getSnName());
					d.setModeState(state);
				}
			}

		}
		// 更新数据
		childAdapter.setData(alarmBoxDevice.getChildDevices(), tabMode);
	}

	@Override
	public void handleMessage2(Message msg) {
	}

}
