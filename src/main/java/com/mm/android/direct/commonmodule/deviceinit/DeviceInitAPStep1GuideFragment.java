/*
 * Shows the first soft-AP setup step inside DeviceInitAPActivity: a guide picture, a back button
 * that closes the activity and a next button that swaps in the Wi-Fi settings step. In onCreate it
 * registers as the activity's current fragment, so the activity's back handling knows which step
 * is showing. It has to be hosted by DeviceInitAPActivity, because it casts getActivity to that
 * type.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class DeviceInitAPStep1GuideFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerWithActivity();
	}

	private void registerWithActivity() {
		if (getActivity() != null) {
			((DeviceInitAPActivity) getActivity()).setCurrentFragment(this);
		}
	}

	private void initViews(View view) {
		View topLayer = view.findViewById(R.id.deivce_init_ap_step1_guide_title);
		TextView titleCenter = (TextView) topLayer.findViewById(R.id.title_center);
		titleCenter.setText(R.string.device_soft_ap_config);
		ImageView titleLeft = (ImageView) topLayer.findViewById(R.id.title_left_image);
		titleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
		titleLeft.setOnClickListener(this);
		TextView nextButton = (TextView) view.findViewById(R.id.deivce_init_ap_step1_guide_next);
		nextButton.setOnClickListener(this);

		ImageView step1Hotspot = (ImageView) view.findViewById(R.id.alarmbox_step1_hotspot);
		// The layout's own picture stays for the alarm box flow; any other flow shows a different
		// hotspot picture.
		if (!((DeviceInitAPActivity) getActivity()).isFromAlarmBox()) {
			step1Hotspot.setImageResource(R.drawable.vto_body_vto_hotspot);
		}
	}

	/**
	 * This step handles no messages.
	 */
	@Override
	public void handleMessage2(Message msg) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_init_ap_step1_guide, container, false);

		initViews(view);

		return view;
	}

	private void switchFragment(BaseFragment fragment) {
		// Replaces this fragment in the activity's device_init_ap_content container, so the next
		// step takes the same place.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.device_init_ap_content, fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Taps that CommonUtils3.isRapidClick reports are ignored.
		if (CommonUtils3.isRapidClick())
			return;
		switch (v.getId()) {
			case R.id.title_left_image:
				if(getActivity() != null){
					getActivity().finish();
				}
				break;

			case R.id.deivce_init_ap_step1_guide_next:
				switchFragment(new DeviceinitAPStep2SetWifiFragment());
				break;

		}
	}

}
