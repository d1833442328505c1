/*
 * Collects the Wi-Fi password for the phone's current network, then broadcasts the network name,
 * password and a device serial through two senders at once while looking for that device with the
 * SDK network search. showConnecting starts the sending and posts this object as a Runnable that
 * ticks once a second, restarting the search every fifth tick and giving up at tick 60. Search
 * replies arrive through invoke, which matches the serial and posts a message; handleMessage stops
 * all sending and searching before picking the next view. A device whose last init-status bit is 1
 * opens DeviceInitActivity, a timeout shows a retryable error, and any other status shows an error
 * with no retry button.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.smartconfig.SmartConfigActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.lc.smartConfig.LinkIPC;
import com.mm.android.lc.smartConfig.SmartConfigSender;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.NetworkUtils;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class WifiConfigActivity extends BaseActivity implements View.OnClickListener,
		CB_fSearchDevicesCB, SmartConfigActivity.KeyDownListener, Runnable {
	/**
	 * Message codes for handler: success and not-initialised come from invoke, failure from the
	 * timeout in run.
	 */
	private static final int WIFI_CONFIG_SUCCESS = 1;
	private static final int WIFI_CONFIG_FAILED = 2;
	private static final int WIFI_CONFIG_NOINIT = 3;

	private ImageView backButton;
	private LinearLayout wifiPasswordArea;
	private RelativeLayout configLayout;
	private TextView ssidText;
	private RelativeLayout errorLayout;
	private EditText passwordEdit;
	private ImageView displayPasswordButton;
	private TextView errorIcon;
	private TextView retryButton;
	private ImageView loadingImage;
	/**
	 * Read from the launching intent's "devSN" extra; invoke compares it with an upper-cased
	 * serial, so it only matches when it is upper case itself.
	 */
	private String devSN;
	/**
	 * 0 means no SDK search is open; run and stopConfig stop any non-zero handle before replacing
	 * or clearing it.
	 */
	private long searchHandle = 0;
	private LinkIPC linkIpc;
	private SmartConfigSender smartConfigSender;
	/**
	 * Set by invoke on the first match so later replies from the same device post no second
	 * message; cleared at the start of each sendConfig.
	 */
	private boolean deviceFound;
	private DEVICE_NET_INFO_EX netInfo;

	private void initViews() {
		wifiPasswordArea = (LinearLayout) findViewById(R.id.wifi_config_password_area);
		configLayout = (RelativeLayout) findViewById(R.id.config_layout);
		errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
		passwordEdit = (EditText) findViewById(R.id.wifi_config_password);
		displayPasswordButton = (ImageView) findViewById(R.id.display_password);
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		ssidText = (TextView) findViewById(R.id.wifi_ssid);
		retryButton = (TextView) findViewById(R.id.retry);
		errorIcon = (TextView) findViewById(R.id.error_icon);
		TextView nextButton = (TextView) findViewById(R.id.wifi_config_next);
		nextButton.setOnClickListener(this);
		displayPasswordButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		// Both senders are created once and reused on every retry; stopConfig stops both.
		linkIpc = new LinkIPC();
		smartConfigSender = new SmartConfigSender();
	}

	private void initTitleBar() {
		TextView titleTextView = (TextView) findViewById(R.id.title_center);
		backButton = (ImageView)findViewById(R.id.title_left_image);
		ImageView titleCloseButton = (ImageView) findViewById(R.id.title_right_image);
		titleTextView.setText(getResources().getString(R.string.smartconfig_step1));
		backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
		titleCloseButton.setVisibility(View.VISIBLE);
		titleCloseButton.setBackgroundResource(R.drawable.common_title_close);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WifiConfigActivity.this.finish();
			}
		});
		titleCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 40004 asks the caller to close as well; onActivityResult passes the same code up
				// when DeviceInitActivity returns it.
				setResult(40004);
				WifiConfigActivity.this.finish();
			}
		});
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity; both the
	 * tick Runnable and invoke's messages are handled there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Every message, whatever its code, first ends the broadcast, the ticking and the
			// search, so nothing keeps running behind the next screen or error view.
			stopConfig();
			switch (msg.what) {
			case WIFI_CONFIG_SUCCESS:
				Intent intent = new Intent(WifiConfigActivity.this, DeviceInitActivity.class);
				intent.putExtra("devicNetInfo", netInfo);
				WifiConfigActivity.this.startActivityForResult(intent, 100);
				break;
			case WIFI_CONFIG_FAILED:
				showWifiError();
				break;
			case WIFI_CONFIG_NOINIT:
				showNotInitError();
				break;
			default:
				break;
			}
		};
	};

	private void showNotInitError() {
		wifiPasswordArea.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		configLayout.setVisibility(View.GONE);
		// The back button stays hidden, and onKeyDown keeps swallowing the back key, so only the
		// close button leaves this view.
		backButton.setVisibility(View.INVISIBLE);
		retryButton.setVisibility(View.GONE);
		errorIcon.setText(getResources().getString(R.string.device_init_not_init));
	}

	private void showWifiError() {
		wifiPasswordArea.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		configLayout.setVisibility(View.GONE);
		backButton.setVisibility(View.INVISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		errorIcon.setText(getResources().getString(R.string.wifi_config_failed));
	}

	private void showConnecting() {
		wifiPasswordArea.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		configLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		// The loading image's background must be an AnimationDrawable or this cast throws.
		AnimationDrawable background = (AnimationDrawable) loadingImage
				.getBackground();
		background.start();
		sendConfig();
	}

	private void updateSsid() {
		if (!NetworkUtils.isWifiConnected(this)) {
			showErrorToast(getResources().getString(R.string.smartconfig_msg_no_wifi), 0);
		} else {
			WifiManager wifiMgr = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			if (wifiInfo != null) {
				// getSSID returns the name wrapped in double quotes when it is plain text;
				// stripping them gives the bare name that sendConfig later compares against.
				String currentSsid = wifiInfo.getSSID().replaceAll("\"", "");
				ssidText.setText(currentSsid);
			}
		}
	}

	private void sendConfig() {
		// Uses the SSID as last shown by updateSsid, not a fresh lookup.
		String ssid = ssidText.getText().toString();
		String password = passwordEdit.getText().toString();

		WifiManager wifiMgr = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = null;
		List<ScanResult> scanResultList = null;
		ScanResult scanResult = null;
		if (wifiMgr != null){
			wifiInfo = wifiMgr.getConnectionInfo();
			// Scan results are searched only while the phone is still on the shown SSID; otherwise
			// authType stays 0 and capabilities stays empty.
			if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().replaceAll("\"", "").equals(ssid)){
				scanResultList = wifiMgr.getScanResults();
				if (scanResultList != null){
					for (ScanResult result : scanResultList){
						// The first scan result with the same name wins; later duplicates are
						// ignored.
						if (result.SSID.replaceAll("\"", "").equals(ssid)){
							scanResult = result;
							break;
						}
					}
				}
			}
		}

		// Stays 0 when no scan result matched; getAuthType returns 0xff when the capabilities text
		// names no known scheme.
		int authType = 0;
		String capabilities = "";
		if (scanResult != null){
			authType = getAuthType(scanResult.capabilities);
			capabilities = scanResult.capabilities;
		}

		byte auth_mode = (byte) authType;
		byte essid_len = (byte) ssid.getBytes().length;
		byte essid[] = ssid.getBytes();
		byte password_len = (byte) (TextUtils.isEmpty(password) ? 0 : password
				.getBytes().length);
		byte user_password[] = null;
		if (!TextUtils.isEmpty(password)) {
			user_password = password.getBytes();
		}
		byte sn_len = (byte) devSN.getBytes().length;
		byte sn[] = devSN.getBytes();
		// Packet layout: header byte 0x10, auth byte, SSID length and bytes, password length and
		// bytes (0 and no bytes when empty), serial length and bytes. Example: SSID "Home",
		// password "abc12345" and a 10-character serial give 1+1+1+4+1+8+1+10 = 27 bytes; more
		// than 255 bytes in total makes put throw BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocate(0xff);
		buffer.put((byte) 0x10);
		buffer.put(auth_mode);
		buffer.put(essid_len);
		buffer.put(essid);
		buffer.put(password_len);
		if (user_password != null) {
			buffer.put(user_password);
		}
		buffer.put(sn_len);
		buffer.put(sn);
		// flip sets the limit to the bytes written, so devBuffer holds just the packet rather than
		// all 255 bytes.
		buffer.flip();
		byte[] devBuffer = new byte[buffer.limit()];
		buffer.get(devBuffer);
		deviceFound = false;
		// The first tick runs as soon as the handler gets to it, which opens the first search
		// right away.
		handler.post(this);
		smartConfigSender.start(ssid, password, capabilities, devSN, this, handler);
		linkIpc.native_multi_start(devBuffer);
	}

	private void stopConfig() {
		// Resetting the tag restarts the tick count, so a retry gets its full 60 ticks again.
		loadingImage.setTag(0);
		AnimationDrawable background = (AnimationDrawable) loadingImage
				.getBackground();
		background.stop();
		loadingImage.clearAnimation();
		smartConfigSender.stop();
		linkIpc.native_multi_stop();
		// Pending ticks are dropped so none can reopen a search after this stop.
		handler.removeCallbacks(this);
		if (searchHandle != 0) {
			INetSDK.StopSearchDevices(searchHandle);
			searchHandle = 0;
		}
	}

	/**
	 * SDK search callback, called per device reply; the raw serial is turned into text by
	 * BitMaskUtils and upper-cased before the compare.
	 */
	public void invoke(DEVICE_NET_INFO_EX pDevNetInfo) {
		if (!deviceFound){
			String deviceSn = BitMaskUtils.toSerialString(pDevNetInfo.szSerialNo);
			if (devSN.equals(deviceSn.toUpperCase())) {
				deviceFound = true;
				// the last byte of the init status decides which screen follows
				byte[] bInitStatus = com.mm.android.mobilecommon.utils.StringUtils4.toBitArray(pDevNetInfo.byInitStatus);
				int initStatus = bInitStatus[bInitStatus.length-1];
				// For example, a status array ending in 1 leads to success, and any other last
				// value leads to the not-initialised view.
				if (initStatus != 1){
					Message msg = handler.obtainMessage(WIFI_CONFIG_NOINIT, bInitStatus[bInitStatus.length-1]);
					handler.sendMessage(msg);
				} else {
					// Stored before the message is sent so handleMessage finds it when building
					// the intent.
					netInfo = pDevNetInfo;
					handler.obtainMessage(WIFI_CONFIG_SUCCESS).sendToTarget();
				}
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Only the close code from DeviceInitActivity is passed on; any other result leaves
			// this screen open.
			if (resultCode == 40004) {
				setResult(40004);
				this.finish();
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.display_password:
			int currentEditTextPosition = passwordEdit.getSelectionStart();
			if (displayPasswordButton.isSelected()) {
				displayPasswordButton.setSelected(false);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				displayPasswordButton.setSelected(true);
				passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			Selection.setSelection(passwordEdit.getText(), currentEditTextPosition);
			break;
		case R.id.wifi_config_next:
		case R.id.retry:
			hideKeyboard();
			// Wi-Fi is checked again at click time, since it may have dropped after onResume.
			if (!NetworkUtils.isWifiConnected(this)) {
				showErrorToast(getResources().getString(R.string.smartconfig_msg_no_wifi), 0);
			} else {
				showConnecting();
			}
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_init_wifi_config);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		devSN = getIntent().getStringExtra("devSN");
		initViews();
		initTitleBar();
	}

	public void onDestroy() {
		stopConfig();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back button is hidden while connecting and on both error views, so the back key is
		// swallowed there.
		if (keyCode == KeyEvent.KEYCODE_BACK && backButton.getVisibility() == View.INVISIBLE) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		// Refreshes the SSID each time the screen returns to the front; without Wi-Fi it only
		// shows a toast and keeps the old text.
		updateSsid();
	}

	public void run() {
		// The tick count lives in loadingImage's tag; a null tag before the first tick counts as
		// 0.
		int ticks = 0;
		if (loadingImage.getTag() != null) {
			ticks = (Integer) loadingImage.getTag();
		}
		if (ticks % 5 == 0) { // 每5秒重新搜索一次设备
			// The previous search is stopped first so at most one handle is open; searches start
			// at ticks 0, 5, 10 and so on up to 60.
			if (searchHandle != 0) {
				INetSDK.StopSearchDevices(searchHandle);
				searchHandle = 0;
			}
			searchHandle = INetSDK.StartSearchDevices(this);
		}
		if (ticks == 60) { // 约一分钟仍未找到设备
			// No repost here; the handler's stopConfig then closes the search opened on this same
			// tick.
			handler.obtainMessage(WIFI_CONFIG_FAILED).sendToTarget();
		} else {
			// Otherwise count up and tick again after 1000 ms.
			ticks++;
			loadingImage.setTag(ticks);
			handler.postDelayed(this, 1000);
		}
	}

	/**
	 * Upper-cases the capabilities text and tests WPA2 before WPA, because "WPA" also appears
	 * inside "WPA2". Examples: "[WPA2-PSK-CCMP][ESS]" gives 12, "[WPA-PSK-TKIP]" gives 4, "[ESS]"
	 * or an empty string gives 0xff.
	 */
	private int getAuthType(String capabilities){
		int authType = 0xff;
		if (capabilities == null || capabilities.length() <= 0){
			return authType;
		}
		capabilities = capabilities.toUpperCase(Locale.US);
		if (capabilities.indexOf("WPA2") != -1){
			if (capabilities.indexOf("WPA2-PSK-TKIP") != -1){
				authType = 6;
			} else if (capabilities.indexOf("WPA2-PSK-AES") != -1){
				authType = 7;
			} else if (capabilities.indexOf("WPA2-TKIP") != -1){
				authType = 10;
			} else if (capabilities.indexOf("WPA2-AES") != -1){
				authType = 11;
			} else if (capabilities.indexOf("WPA2-PSK-CCMP") != -1){
				authType = 12;
			}
		} else if (capabilities.indexOf("WPA") != -1){
			if (capabilities.indexOf("WPA-PSK-TKIP") != -1){
				authType = 4;
			} else if (capabilities.indexOf("WPA-PSK-CCMP") != -1){
				authType = 5;
			} else if (capabilities.indexOf("WPA-TKIP") != -1){
				authType = 8;
			} else if (capabilities.indexOf("WPA-CCMP") != -1){
				authType = 9;
			}
		} else if (capabilities.indexOf("WEP") != -1){
			// The text was upper-cased above, so these patterns are upper case as well.
			if (capabilities.indexOf("WEP_OPEN") != -1){
				authType = 2;
			} else if (capabilities.indexOf("WEP_SHARED") != -1){
				authType = 3;
			}
		}
		return authType;
	}
}
