/*
 * Runs device setup over the device's own access point. It shows guide fragments, then searches
 * the network with the NetSDK until a device whose serial equals the "result" intent extra
 * answers, and opens DeviceInitActivity for it. startSearch posts this activity as a Runnable once
 * a second, and run restarts the SDK search every fifth tick and gives up after 60 ticks. invoke
 * receives search callbacks and hands outcomes to the handler as message 1 (match ready), 2
 * (timeout) or 3 (match whose last init-status bit is not 1). deviceFound, searchStopped and
 * searchHandle are the state shared by these steps.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnButtonClickListener;
import com.mm.logic.utility.BitMaskUtils;

public class DeviceInitAPActivity extends BaseFragmentActivity implements CB_fSearchDevicesCB, Runnable {

	/**
	 * Ticks since startSearch, one per second of searching.
	 */
	private int searchCount;

	/**
	 * Zero means no SDK search is running; a non-zero handle must be passed to StopSearchDevices.
	 */
	private long searchHandle = 0;
	private boolean searchStopped = false;
	/**
	 * Set by the first matching callback so later callbacks are ignored until startSearch resets
	 * it.
	 */
	private boolean deviceFound;

	private DEVICE_NET_INFO_EX deviceInfo;

	private BaseFragment currentFragment;

	private boolean fromAlarmBox = false;

	private CommonAlertDialog.Builder exitDialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome ends the progress dialog that startSearch opened.
			dismissProgressDialog();

			switch (msg.what) {

				case 1:
					// The search is stopped before DeviceInitActivity is launched; request code
					// 100 is matched in onActivityResult.
					stopSearch();
					Intent intent = new Intent(DeviceInitAPActivity.this, DeviceInitActivity.class);
					intent.putExtra("devicNetInfo", deviceInfo);
					intent.putExtra("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
					startActivityForResult(intent, 100);
					break;
				case 2:
					// The timeout toast is shown only while this window has focus.
					if (DeviceInitAPActivity.this != null && DeviceInitAPActivity.this.hasWindowFocus())
						showErrorToast(getResources().getString(R.string.device_init_search_failed), 0);
					break;
				case 3:
					stopSearch();
					showErrorToast(getResources().getString(R.string.device_init_not_init), 0);
					break;
			}
		}
	};

	private void switchFragment(BaseFragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.device_init_ap_content, fragment);
		// commitAllowingStateLoss lets the fragment swap go through even after the activity state
		// has been saved.
		ft.commitAllowingStateLoss();
	}

	private void initExitDialog() {
		exitDialog = new CommonAlertDialog.Builder(this);
		exitDialog.setMessage(R.string.device_soft_ap_exit_tips);
		exitDialog.setCancelable4(false);
		exitDialog.setConfirmButton(R.string.common_confirm, new OnButtonClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				DeviceInitAPActivity.this.finish();
				dialog.dismiss();
			}
		});
		exitDialog.setCancelButton(R.string.common_cancel, new OnButtonClickListener() {

			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_init_ap);
		initExitDialog();
		fromAlarmBox = getIntent().getBooleanExtra("fromAlarmBox", false);
		switchFragment(new DeviceInitAPStep1GuideFragment());
	}

	@Override
	public void invoke(DEVICE_NET_INFO_EX device) {
		if (deviceFound)
			return;
		String serial = BitMaskUtils.byteArrayToString(device.szSerialNo);
		String expectedSerial = getExpectedSerial();
		// Only the device's serial is upper-cased, so the expected serial has to be upper case
		// already to match.
		if (expectedSerial.equals(serial.toUpperCase())) {
			deviceFound = true;
			byte[] initState = com.mm.android.mobilecommon.utils.StringUtils4.toBitArray(device.byInitStatus);
			// Only the last element of the bit array built from byInitStatus is checked; any value
			// other than 1 sends message 3 with that value, and deviceInfo is left unset.
			if (initState[initState.length - 1] != 1) {
				Message msg3 = handler.obtainMessage(3, initState[initState.length - 1]);
				handler.sendMessage(msg3);
				return;
			}
			deviceInfo = device;
			handler.obtainMessage(1).sendToTarget();
		}
	}

	private String getExpectedSerial() {
		return getIntent().getStringExtra("result");
	}

	@Override
	public void run() {
		// searchStopped is set once a matching device is handled and cleared by startSearch().
		if (searchStopped)
			return;
		// On ticks 0, 5, … 55 the SDK search is stopped and started again; on tick 60 it is only
		// stopped. For example, at count 60 the handle is released, message 2 is sent and nothing
		// is reposted, which ends the loop.
		if (searchCount % 5 == 0) {
			if (searchHandle != 0) {
				INetSDK.StopSearchDevices(searchHandle);
				searchHandle = 0;
			}
			if (searchCount < 60)
				searchHandle = INetSDK.StartSearchDevices(this);
		}
		if (searchCount == 60) {
			handler.obtainMessage(2).sendToTarget();
		} else {
			searchCount++;
			handler.postDelayed(this, 1000);
		}
	}

	public void startSearch() {
		showProgressDialog(getResources().getString(R.string.device_init_searching), false);
		searchCount = 0;
		deviceFound = false;
		searchStopped = false;
		// Removing pending runs before posting keeps repeated startSearch calls from driving two
		// loops at once.
		handler.removeCallbacks(DeviceInitAPActivity.this);
		handler.post(DeviceInitAPActivity.this);
	}

	private void stopSearch() {
		searchStopped = true;
		if (searchHandle != 0) {
			INetSDK.StopSearchDevices(searchHandle);
			searchHandle = 0;
		}
	}

	@Override
	protected void onDestroy() {
		// Pending ticks and undelivered messages are dropped first, so no run can start a new
		// search after stopSearch.
		handler.removeCallbacksAndMessages(null);
		stopSearch();
		super.onDestroy();
	}

	public void setCurrentFragment(BaseFragment fragment) {
		currentFragment = fragment;
	}

	public boolean isFromAlarmBox() {
		return fromAlarmBox;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Only result code 40004 from DeviceInitActivity is passed on to this activity's
			// caller and closes this screen; other results keep the user here.
			if (resultCode == 40004) {
				setResult(resultCode);
				finish();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The choice uses whatever fragment setCurrentFragment last received. Back on the guide
		// step closes the activity, back on the Wi-Fi step returns to the guide, and anything
		// else, null included, uses the default behaviour.
		if (currentFragment instanceof DeviceInitAPStep1GuideFragment) {
			finish();
		} else if (currentFragment instanceof DeviceinitAPStep2SetWifiFragment) {
			switchFragment(new DeviceInitAPStep1GuideFragment());
		} else {
			super.onBackPressed();
		}
	}
}
