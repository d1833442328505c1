/*
 * Shows the first screen of the soft-AP wizard and registers itself with the host as the current
 * step. It displays a guide whose hotspot picture changes for the "DOOR" module. Next moves to
 * step 2, and the title back button closes the whole wizard. It must be hosted by
 * DeviceSoftAPActivity, because it casts getActivity to that type.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class DeviceSoftAPStep1GuideFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Called from onCreate, so while this step is shown the host's back handling finishes the
	 * activity.
	 */
	private void openActivityFragment(){
		if (getActivity() != null){
			((DeviceSoftAPActivity)getActivity()).setCurrentFragment(this);
		}
	}
	
	private void initPrepareViews(View contentView) {
		View deivceSoftApStepPrepareTitleView =  contentView.findViewById(R.id.deivce_soft_ap_step_prepare_title);
		TextView deivceSoftApStepPrepareTitle =  (TextView) deivceSoftApStepPrepareTitleView.findViewById(R.id.title_center);
		deivceSoftApStepPrepareTitle.setText(R.string.device_soft_ap_config);
		ImageView deivceSoftApStepPrepareBack = (ImageView) deivceSoftApStepPrepareTitleView.findViewById(R.id.title_left_image);
		deivceSoftApStepPrepareBack.setBackgroundResource(R.drawable.title_manage_back_btn);
		deivceSoftApStepPrepareBack.setOnClickListener(this);
		
		TextView deivceSoftApStepPrepareNext = (TextView)contentView.findViewById(R.id.deivce_soft_ap_step_prepare_next);
		deivceSoftApStepPrepareNext.setOnClickListener(this);
		
		ImageView hott = (ImageView)contentView.findViewById(R.id.alarmbox_step1_hotspot);
		// The layout's own image is kept for every other module; only "DOOR" swaps it.
		if ("DOOR".equals(((DeviceSoftAPActivity)getActivity()).getModule())) {
			hott.setImageResource(R.drawable.vto_body_vto_hotspot);
		}
	}
	
	/**
	 * Replaces this fragment in the host's shared container without adding to the back stack, so
	 * back is handled by the host's onBackPressed rather than the fragment manager.
	 */
	private void showStep2() {
		DeviceSoftAPStep2SetWifiFragment deviceSoftAPStep2SetWifiFragment = new DeviceSoftAPStep2SetWifiFragment();
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.device_soft_ap_content, deviceSoftAPStep2SetWifiFragment);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Left empty because this step handles no messages.
	 */
	@Override
	public void handleMessage2(Message msg) {
	}

	@Override
	public void onClick(View view) {
		// Clicks that CommonUtils3.isRapidClick reports as too quick are dropped, so a double tap
		// cannot push step 2 twice.
		if (!CommonUtils3.isRapidClick()) {
			switch (view.getId()) {
			case R.id.title_left_image:
				if (getActivity()!=null){
					// Title back closes the whole wizard, just as the hardware back key does on
					// this step.
					getActivity().finish();
				}		
				break;
			case R.id.deivce_soft_ap_step_prepare_next:
				showStep2();
				break;
			default:
				break;
			}	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openActivityFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.device_soft_ap_step1_guide, container, false);
		initPrepareViews(contentView);
		return contentView;
	}
}
