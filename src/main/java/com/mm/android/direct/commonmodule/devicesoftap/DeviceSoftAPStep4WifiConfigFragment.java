/*
 * Fourth step of the soft-AP setup flow: it logs in to the device with the address and credentials
 * gathered by steps 2 and 3 and asks it for the Wi-Fi access points it sees. onCreate starts a
 * WlanApQueryTask. Its onApInfo callback either moves on to step 5 with the result or shows a
 * password-error or try-again view. Each callback that arrives while the fragment is attached
 * reports the login handle and the password-error flag to the activity. Try again reruns the query
 * with the same arguments, while change password and back return to step 3 with the shared bundle.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.commonmodule.device.WlanApQueryTask;

public class DeviceSoftAPStep4WifiConfigFragment extends BaseFragment
		implements View.OnClickListener, WlanApQueryTask.ApQueryCallback {

	private View connectingView;

	private View pwdErrorView;

	private View tryAgainView;
	
	/**
	 * Bundle shared with steps 3 and 5; read for the login values and extended with the query
	 * result.
	 */
	private Bundle arguments;
	
	/**
	 * True only while the latest callback reported one of the password error codes; reported to
	 * the activity through setFlag.
	 */
	private boolean pwdError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.device_soft_ap_step4_wificonfig, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void handleMessage2(Message msg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the query as soon as the fragment is created; no query runs if no arguments were
		// passed.
		readArgsAndConnect();
	}

	private void readArgsAndConnect() {
		if (getActivity() != null) {
			((DeviceSoftAPActivity) getActivity()).setCurrentFragment(this);
		}
		arguments = getArguments();
		if (arguments != null) {
			String deviceIP = arguments.getString("deviceIP");
			String userName = arguments.getString("userName");
			String password = arguments.getString("password");
			WlanApQueryTask task = new WlanApQueryTask(this, deviceIP,
					userName, password);
			task.execute();
		}

	}

	private void initViews(View view) {
		View titleView = view
				.findViewById(R.id.deivce_soft_ap_step4_wificonifg_title);
		TextView titleCenter = (TextView) titleView
				.findViewById(R.id.title_center);
		titleCenter.setText(R.string.add_devices_wifi);

		ImageView leftImage = (ImageView) titleView
				.findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		leftImage.setOnClickListener(this);
		ImageView rightImage = (ImageView) titleView
				.findViewById(R.id.title_right_image);
		rightImage
				.setBackgroundResource(R.drawable.common_title_close);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		connectingView = view
				.findViewById(R.id.deivce_soft_ap_step4_wificonifg_connecting);
		pwdErrorView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd);
		tryAgainView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_tryagain);
		
		View changePwdBTN = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_change_pwd);
		changePwdBTN.setOnClickListener(this);
		View tryAgainBTN = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_try_again);
		tryAgainBTN.setOnClickListener(this);
	}

	@Override
	public void onApInfo(int error, NET_OUT_WLAN_ACCESSPOINT apInfo,
			long loginHandle) {
		// The callback can arrive after the user has left this step, so nothing is touched once
		// the fragment is detached.
		if (getActivity() == null || !isAdded()) {
			return;
		}
		((DeviceSoftAPActivity) getActivity()).setLoginHandle(loginHandle);
		if (error == 0) {
			pwdError = false;
			// The access point result goes into the bundle under ssids for step 5.
			arguments.putSerializable("ssids", apInfo);
			DeviceSoftAPStep5ShowWifiListFragment  fragment = new DeviceSoftAPStep5ShowWifiListFragment();
			fragment.setArguments(arguments);
			showFragment(fragment);
		} else if (error == -2147483548
				|| error == -2147483531
				|| error == -2147483547) {
			// these login errors show the password error view
			pwdError = true;
			connectingView.setVisibility(View.GONE);
			pwdErrorView.setVisibility(View.VISIBLE);
			tryAgainView.setVisibility(View.GONE);
		} else {
			// Any other non-zero code offers a retry instead of a password change.
			pwdError = false;
			connectingView.setVisibility(View.GONE);
			pwdErrorView.setVisibility(View.GONE);
			tryAgainView.setVisibility(View.VISIBLE);
		}
		((DeviceSoftAPActivity) getActivity()).setFlag(pwdError);
	}

	private void showFragment(BaseFragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.device_soft_ap_content, fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils3.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.deivce_soft_ap_step4_wificonifg_change_pwd:
			DeviceSoftAPStep3EditInfoFragment  fragment = new DeviceSoftAPStep3EditInfoFragment();
			// Returns to step 3 with the same bundle, so the serial number it stored there is
			// filled back in.
			fragment.setArguments(arguments);
			showFragment(fragment);
			break;
			
		case R.id.deivce_soft_ap_step4_wificonifg_try_again:
			if (arguments != null) {
				String deviceIP = arguments.getString("deviceIP");
				String userName = arguments.getString("userName");
				String password = arguments.getString("password");
				WlanApQueryTask task = new WlanApQueryTask(this, deviceIP,
						userName, password);
				task.execute();
				// Shows the connecting view again while the new query runs, and clears the error
				// state.
				connectingView.setVisibility(View.VISIBLE);
				pwdErrorView.setVisibility(View.GONE);
				tryAgainView.setVisibility(View.GONE);
				pwdError = false;
			}
			break;
			
		case R.id.title_left_image:
			DeviceSoftAPStep3EditInfoFragment  f = new DeviceSoftAPStep3EditInfoFragment();
			f.setArguments(arguments);
			showFragment(f);
			break;
			
		// The close icon hands control to the activity's dismissExitDialog.
		case R.id.title_right_image:
			if (getActivity() != null) {
				((DeviceSoftAPActivity) getActivity()).dismissExitDialog();
			}
			break;
			
		default:
			break;
		}
	}

}
