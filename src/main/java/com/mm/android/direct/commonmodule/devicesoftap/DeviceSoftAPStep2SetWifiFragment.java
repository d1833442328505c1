/*
 * Second step of a soft-AP setup flow. It shows which Wi-Fi network the phone is on, opens the
 * system Wi-Fi settings on request, and on Next hands the Wi-Fi gateway address as "deviceIP" to
 * the step-3 fragment. A connectivity broadcast receiver registered in onCreate calls
 * onNetworkChanged, which refreshes the label and currentSsid on the UI thread. onDestroy
 * unregisters the receiver. The back button returns to the step-1 guide.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.NetworkChangeReceiver;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class DeviceSoftAPStep2SetWifiFragment extends BaseFragment implements
		View.OnClickListener, NetworkChangeReceiver.Callback {

	private TextView currentWifiView;

	/**
	 * Holds the SSID without quotes, or "" when Wi-Fi is not connected or its name is unknown; the
	 * Next handler relies on this "" convention.
	 */
	private String currentSsid;

	private NetworkChangeReceiver networkReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and then filled from the current Wi-Fi state at once, so the label is
		// correct before any connectivity broadcast arrives.
		View view = inflater.inflate(R.layout.device_soft_ap_step2_setwifi,
				container, false);

		initViews(view);
		initWifiStatus();
		return view;
	}

	@Override
	public void handleMessage2(Message msg) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered once per fragment instance here and removed in onDestroy, so
		// the two must stay paired.
		registerNetworkReceiver();
	}

	private void initViews(View view) {
		View titleView = view
				.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
		TextView titleCenter = (TextView) titleView
				.findViewById(R.id.title_center);
		titleCenter.setText(R.string.device_soft_ap_config);

		ImageView leftImage = (ImageView) titleView
				.findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		leftImage.setOnClickListener(this);

		View goConfugWifiButton = view
				.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config);
		TextView nextButton = (TextView) view
				.findViewById(R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next);
		goConfugWifiButton.setOnClickListener(this);

		nextButton.setOnClickListener(this);
		
		ImageView alarmboxStep2Hotspot = (ImageView) view.findViewById(R.id.alarmbox_step2_hotspot);
		DeviceSoftAPActivity parent = (DeviceSoftAPActivity) getActivity();
		// Only the "DOOR" module swaps the hotspot illustration; any other module keeps the
		// layout's default image.
		if ("DOOR".equals(parent.getModule())) {
			alarmboxStep2Hotspot.setImageResource(R.drawable.vto_body_vto_hotspot);
		}
		
		currentWifiView = (TextView) view
				.findViewById(R.id.deivce_soft_ap_step2_setwifi_current_wifi);

	}

	private void showFragment(BaseFragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.device_soft_ap_content, fragment);
		ft.commitAllowingStateLoss();
	}

	private void registerNetworkReceiver() {
		// Registers this fragment as the activity's current fragment whenever it is attached.
		if (getActivity() != null) {
			((DeviceSoftAPActivity) getActivity()).setCurrentFragment(this);
		}
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(networkReceiver, intentFilter);
		// After this, connectivity changes reach onNetworkChanged until onDestroy clears the
		// listener.
		networkReceiver.setListener(this);
	}

	private void initWifiStatus() {
		updateWifiStatus();
	}



	@Override
	public void onClick(View v) {
		// Repeated taps in quick succession are dropped, so a double tap cannot open settings
		// twice or stack transactions.
		if (CommonUtils3.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.deivce_soft_ap_step2_setwifi_go_wifi_config:
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			// The Wi-Fi label is not refreshed from the result; it updates through the
			// connectivity receiver when the network changes.
			startActivityForResult(intent, 99);
			break;
			
		case R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next:
			// An empty SSID means no usable Wi-Fi, so the user stays on this step with an error
			// instead of moving on without a gateway.
			if ("".equals(currentSsid)) {
				showErrorToastById(R.string.device_soft_ap_step2_no_wifi, 0);
			} else {
				Bundle args = new Bundle();
				String gatewayIp = getGatewayIp();
				args.putString("deviceIP", gatewayIp);
				DeviceSoftAPStep3EditInfoFragment step3EditInfoFragment = 
				        new DeviceSoftAPStep3EditInfoFragment();
				step3EditInfoFragment.setArguments(args);
				showFragment(step3EditInfoFragment);
			}
			break;
			
		case R.id.title_left_image:
			showGuideFragment();
			break;
			
		default:
			break;
		}
	}
	
	private void showGuideFragment() {
		DeviceSoftAPStep1GuideFragment step1GuideFragment = 
		        new DeviceSoftAPStep1GuideFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.device_soft_ap_content, step1GuideFragment);
		ft.commitAllowingStateLoss();
	}

	private void updateWifiStatus() {
		//判断连接状态
		ConnectivityManager my_ConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State network_info = my_ConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Any Wi-Fi state other than CONNECTED, such as CONNECTING, counts as no Wi-Fi.
		if(network_info != NetworkInfo.State.CONNECTED){
			currentSsid = "";
			currentWifiView.setText(getString(R.string.device_soft_ap_current_wifi)
					+ getString(R.string.device_soft_ap_step2_no_wifi_state));
			return;
		}
		WifiManager wifiService = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo info = wifiService.getConnectionInfo();
		
		currentSsid = "";
		if (info != null && info.getSSID() != null) {
			// Android reports SSIDs wrapped in double quotes, so "\"Home\"" becomes Home here.
			currentSsid = info.getSSID().replaceAll("\"", "");
		}
		// "<unknown ssid>" is the placeholder WifiManager reports when the name is unavailable, so
		// it is treated the same as no network.
		if(currentSsid.equals("<unknown ssid>")){
			currentSsid = "";
		}
		if ("".equals(currentSsid)) {
			currentWifiView.setText(getString(R.string.device_soft_ap_current_wifi)
					+ getString(R.string.device_soft_ap_step2_no_wifi_state));
		} else {
			currentWifiView.setText(getString(R.string.device_soft_ap_current_wifi)
					+ currentSsid);
		}

	}

	@Override
	public void onNetworkChanged() {
		if (getActivity() != null) {
			// Runs the refresh on the UI thread because it updates a TextView; it is skipped once
			// the fragment has no activity.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateWifiStatus();
				}
			});
		}
	}

	/**
	 * 获得当前网关IP
	 */
	public String getGatewayIp() {
		String gatewayIp = "";
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// With no DHCP info the result is "", and step 3 receives that as "deviceIP".
		if (dhcpInfo == null) {
			return gatewayIp;
		}
		int gateway = dhcpInfo.gateway;
		StringBuffer buffer = new StringBuffer();
		buffer.append(String.valueOf((gateway & 0xff)));
		buffer.append('.');
		buffer.append(String.valueOf(gateway >> 8 & 0xff));
		buffer.append('.');
		buffer.append(String.valueOf(gateway >> 16 & 0xff));
		buffer.append('.');
		buffer.append(String.valueOf(gateway >> 24 & 0xff));
		gatewayIp = buffer.toString();
		return gatewayIp;
	}

	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			// The receiver is unregistered and the listener cleared only while the activity is
			// still reachable.
			getActivity().unregisterReceiver(networkReceiver);
			networkReceiver.setListener(null);
		}
		super.onDestroy();
	}

}
