/*
 * Shows a cloud device's firmware versions and runs the upgrade while showing its progress.
 * onCreate reads the version info, looks up the device by serial number and fills in the version
 * views. It then resumes an upgrade if the Intent holds a saved status. Confirming the dialog
 * calls startUpgrade2: platform-2 devices get an upgrade command and are then polled every two
 * seconds on a Timer. Other devices report progress through onPrgress. Every result path only
 * posts to uiHandler: 1 updates progress, 2 shows failure and brings back the button, 3 marks
 * success. upgradeFinished, set by message 3, makes later progress reports return early.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cloud.buss.upgrade.QueryUpgradeProgressTask;
import com.cloud.buss.upgrade.UpGradeModule;
import com.cloud.buss.upgrade.UpgradeDeviceTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.params.DeviceVersion;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.launch.CloudLaunchFragment;
import com.mm.android.mobilecommon.utils.EncodeUtils;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnButtonClickListener;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.IAppListener;
import com.mm.logic.utility.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 云端设备升级
 */
public class CloudUpgradeActivity extends BaseActivity implements
		QueryUpgradeProgressTask.QueryProgressListener, UpgradeDeviceTask.UpgradeDeviceListener, IAppListener {
	private TextView titleView;
	private ImageView rightImage;
	private ImageView leftImage;
	private DeviceEntity device;
	private DeviceVersion version;

	private TextView currentVersionView;
	private TextView latestVersionView;
	private TextView descriptionView;
	private TextView upgradeButton;
	private View progressPanel;
	private ProgressBar progressBar;
	private TextView progressText;
	private ScrollView contentScroll;

	private boolean upgradeFinished;
	private Timer pollTimer;
	/**
	 * The Timer task checks this before every query, so stopPolling can silence a tick even if one
	 * is already running.
	 */
	private boolean pollingEnabled = true;
	/**
	 * Last reported percent and status from polling. The empty starting status makes the first
	 * report always differ, so it is always shown.
	 */
	private int lastPercent = 0;
	private String lastStatus = "";

	/**
	 * Built while the activity is constructed, so messages are handled on the main thread. The
	 * Timer and callback paths only post here and never touch views themselves.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Progress update: obj holds the text and arg2 the percent for the bar. arg1 is not
			// read.
			case 1:
				String txt = (String) msg.obj;
				progressText.setText(txt);
				progressBar.setProgress(msg.arg2);

				break;
			// Failure: the upgrade button comes back and the panel hides. The obj codes (-123,
			// -120 or an error value) are not read.
			case 2:
				upgradeButton.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.GONE);
				onItemMoved(R.string.device_settings_cloud_upgrade_faild, 0);
				break;
			// Success: setting upgradeFinished first makes every later onPrgress or updateProgress
			// call return early. The shown current version then becomes the upgrade version.
			case 3:
				upgradeFinished = true;
				currentVersionView.setText(version.getUpgradeVersion());
				contentScroll.setVisibility(View.GONE);
				progressPanel.setVisibility(View.GONE);
				onItemMoved(
						R.string.device_settings_cloud_upgrade_success,
						20000);
				break;
			default:
				break;
			}
		}
	};

	private void readArguments() {
		version = (DeviceVersion) this.getIntent().getExtras()
				.getSerializable("deviecVersion");
		String sn = this.getIntent().getExtras()
				.getString("devSN");
		// The device comes from the account's device table by the "devSN" extra, not from the
		// Intent.
		DeviceDao deviceDao = DeviceDao.getInstance(this,ProviderLocator
				.getAccountCustomProvider().getUsername(3));
		device = deviceDao.getDeviceBySN(sn);
	}

	private void initViews() {
		initTitleBar();
		currentVersionView = (TextView) findViewById(R.id.current_version);
		latestVersionView = (TextView) findViewById(R.id.latest_version);
		descriptionView = (TextView) findViewById(R.id.upgrage_description);
		upgradeButton = (TextView) findViewById(R.id.upgrade);
		contentScroll = (ScrollView) findViewById(R.id.cloud_upgrade_content);
		progressPanel = findViewById(R.id.progress_panel);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressText = (TextView) findViewById(R.id.progress_text);
		showUpgradeInfo();
		upgradeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CommonAlertDialog.Builder(CloudUpgradeActivity.this)
						.setMessage(
								R.string.device_settings_cloud_upgrade_hints)
						.setCancelButton(R.string.common_cancel,
								new OnButtonClickListener() {
									@Override
									public void onClick(CommonAlertDialog dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setConfirmButton(R.string.common_confirm,
								new OnButtonClickListener() {
									@Override
									public void onClick(CommonAlertDialog dialog,
											int which) {
										// Starts the upgrade without closing the dialog here.
										startUpgrade2();
									}
								}).show();
			}
		});
	}

	/**
	 * Resumes a running upgrade from the "upgradeStatus" and "upgradePercent" extras. No status
	 * means nothing happens.
	 */
	private void restoreUpgradeState(){
		String recoverStatus = this.getIntent().getExtras()
				.getString("upgradeStatus");
		String percent = this.getIntent().getExtras()
				.getString("upgradePercent");
		if (recoverStatus!=null){
			// These statuses send a fresh upgrade command through startUpgrade2. They then replay
			// the saved percent.
			if ("download".equals(recoverStatus)||"upgrade".equals(recoverStatus)||"reboot".equals(recoverStatus)){
				startUpgrade2();

				if (percent!=null&&!"".equals(percent)){
					int konackId = Integer.valueOf(percent);
					// Maps the status to an onPrgress id. For example, "upgrade" with "45" calls
					// onPrgress(2,45), which shows the upgrading text at 45%. "upgrade" with
					// "100", or any "reboot", reaches the success branch instead.
					int step = "download".equals(recoverStatus)?1:"upgrade".equals(recoverStatus)?2:3;
					onPrgress(step, konackId);
				}

			}

			// For platform-2 devices with a polling status, no new command is sent. Passing 20000
			// to UpgradeDeviceResult only starts the two-second polling.
			if (device.getDevPlatform() == 2 && ("downloading".equals(recoverStatus)||"upgrading".equals(recoverStatus))){

				upgradeFinished = false;
				upgradeButton.setVisibility(View.GONE);
				progressPanel.setVisibility(View.VISIBLE);
				UpgradeDeviceResult(20000);

				if (percent!=null&&!"".equals(percent)){
					updateProgress("",recoverStatus,percent);
				}
			}
		}
	}

	private void initTitleBar() {
		leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(R.drawable.title_btn_back);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView = (TextView) findViewById(R.id.title_center);
		titleView.setText(R.string.device_settings_cloud_upgrade_title);
		rightImage = (ImageView) findViewById(R.id.title_right_image);
		rightImage.setVisibility(View.INVISIBLE);
	}

	private void showUpgradeInfo() {
		if (version != null) {
			currentVersionView.setText(version.getSWVersion());
			latestVersionView.setText(version.getUpgradeVersion());
			// Build strings are compared as text. If the current build sorts at or after the
			// upgrade build, the description, button and content are hidden and the no-version
			// message is shown.
			if (version.getSoftBuild().compareTo(version.getUpgradeBuild()) >= 0) {
				descriptionView.setVisibility(View.GONE);
				upgradeButton.setVisibility(View.GONE);
				contentScroll.setVisibility(View.GONE);
				onItemMoved(R.string.device_settings_cloud_upgrade_no_version, 0);
			} else {
				try {
					// The description is turned into bytes by EncodeUtils and read as UTF-8. On an
					// encoding exception the text is left unset, but the button is still shown.
					descriptionView.setText(new String(EncodeUtils.toBytes(version.getUpgradeDescription()),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				upgradeButton.setVisibility(View.VISIBLE);
				contentScroll.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void QueryProgressResult(int errType, String deviceSN,
			String status, String percent) {
		if (errType == 20000) {

			// A report is shown when the status changes or the percent has not dropped. For
			// example, after downloading 60, downloading 55 is skipped while upgrading 5 is shown.
			if (!lastStatus.equals(status)||(lastPercent<=Integer.parseInt(percent))){
				updateProgress(deviceSN,status,percent);

				lastStatus = status;
				lastPercent = Integer.parseInt(percent);
			}

			// Upgrading at 100, or idle at any percent, ends polling.
			if ((status.equals("upgrading") && percent.equals("100"))||status.equals("idle")){
				stopPolling();
			}
		}
	}

	@Override
	public void UpgradeDeviceResult(int errType) {
		if (errType == 20000) {
			pollingEnabled = true;
			pollTimer = new Timer();
			// The first query runs at once and then every 2000 ms on the Timer's own thread. A new
			// Timer is created each time because a cancelled one cannot be scheduled again.
			pollTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if (pollingEnabled) {
						UpGradeModule.instance().queryUpgradeProgress(
								CloudUpgradeActivity.this, device.getSN());
					}
				}
			}, 0L, 2000L); // 每两秒查询一次
		} else {
			// The command failed: the failure message is shown and setProgressVisible(true) brings
			// the upgrade button back.
			onItemMoved(R.string.device_settings_cloud_upgrade_faild, 0);
			setProgressVisible(true);
		}
	}

	public void startUpgrade2() {
		// With no network, the screen stays as it is and only the network-exception message is
		// shown.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			onItemMoved(R.string.common_network_exception, 0);
			return;
		}
		// Clears the success flag from any earlier run so that progress reports are shown again.
		upgradeFinished = false;
		upgradeButton.setVisibility(View.GONE);
		progressPanel.setVisibility(View.VISIBLE);
		progressText.setText(getResources().getString(R.string.device_settings_cloud_upgrade_download));
		progressBar.setProgress(0);
		// Platform 2 gets the upgrade URL, and its answer comes back through UpgradeDeviceResult.
		// Other platforms get the upgrade build formatted as a date, and progress comes through
		// onPrgress.
		if (device.getDevPlatform() == 2) {
			UpGradeModule.instance().upgradeDevice(
					CloudUpgradeActivity.this, device.getSN(),
					version.getUpgradeUrl());
		} else{
			UpGradeModule.instance().startUpgrade(device,
					TimeUtils.formatDate(version.getUpgradeBuild(), "yyyy-MM-dd HH:mm:ss"),CloudUpgradeActivity.this);
		}

	}

	public void updateProgress(String deviceSN, String status, String percent) {
		if (upgradeFinished) {
			return;
		}
		String text=null;
		switch (status) {
			case "downloading":
				text = getString(R.string.device_settings_cloud_upgrade_download)+ percent + "%";
				break;
			case "upgrading":
				text = getString(R.string.device_settings_cloud_upgrade_upgrading)+ percent + "%";
				break;
			case "idle":
				text = getString(R.string.device_settings_cloud_upgrade_complete);
				break;
			default:
				break;
		}
		// Upgrading at 100 or idle at 100 is a success (message 3). Idle at any other percent is a
		// failure. Anything else, for example downloading at 30, becomes message 1 with arg2 30.
		if ((status.equals("upgrading") && percent.equals("100"))||(status.equals("idle")&&percent.equals("100"))){
			uiHandler.sendEmptyMessage(3);
		}
		else if (status.equals("idle")){
			Message msg = uiHandler.obtainMessage(2,Integer.valueOf(-123));
			uiHandler.sendMessage(msg);
		}
		else {
			LogHelper.d("upgrade", "onPrgress " + text, null);
			Message msg = uiHandler.obtainMessage(1, 0, Integer.parseInt(percent),
					text);
			uiHandler.sendMessage(msg);
		}
	}

	public void setProgressVisible(boolean visible) {
		if (visible) {
			upgradeButton.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.GONE);
		} else {
			upgradeButton.setVisibility(View.GONE);
			progressPanel.setVisibility(View.VISIBLE);
		}
	}

	public void stopPolling() {
		// The flag is cleared before cancel, so a tick that is already running skips its query.
		pollingEnabled = false;
		if (pollTimer != null) {
			pollTimer.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cloud_device_update);
		readArguments();
		initViews();

		restoreUpgradeState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer from querying after the screen is gone.
		stopPolling();
	}

    @Override
    public void onError(int i, int i1) {
        // Device errors are ignored once success has been shown.
        if (!upgradeFinished) {
            Message msg = uiHandler.obtainMessage(2,Integer.valueOf(i1));
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onMessageEvent(ArgumentHolder argumentHolder) {
        // Reacts only to "upgradeComplete" events from CloudLaunchFragment, and only changes the
        // screen when the event's devSN matches this device.
        if (argumentHolder instanceof CloudLaunchFragment)
        {
            if (argumentHolder.getText().equals("upgradeComplete")){
                if (device!=null){
                    Bundle bundle = argumentHolder.getBundle();
                    String sn = bundle.getString("devSN");
                    if (!TextUtils.isEmpty(sn) && sn.equals(device.getSN())) {
                        String state = bundle.getString("upgradeState");
                        // Either success state name (case ignored) shows success. Any other state,
                        // including a missing one, shows failure.
                        if (state!=null&&
                                (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(state) ||
                                UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(state))){
                            uiHandler.sendEmptyMessage(3);
                        }else {
                            Message msg = uiHandler.obtainMessage(2,Integer.valueOf(-120));
                            uiHandler.sendMessage(msg);
                        }
                    }
                }

                // Polling stops on every "upgradeComplete" event, whether or not its serial number
                // matched.
                stopPolling();
            }
        }
    }

    @Override
	public void onPrgress(int id, int percent) {
		if (upgradeFinished) {
			return;
		}
		String text=null;
		switch (id) {
		case 1:
			text = getString(R.string.device_settings_cloud_upgrade_download) + percent + "%";
			break;
		case 2:
			text = getString(R.string.device_settings_cloud_upgrade_upgrading) + percent + "%";
			break;
		case 3:
			text=getString(R.string.device_settings_cloud_upgrade_installing);
			break;
		case 4:
			text = getString(R.string.device_settings_cloud_upgrade_complete);
			break;
		default:
			break;
		}
		// Id 2 at 100, or any id above 2, counts as finished and posts message 3. For example,
		// onPrgress(1,30) instead posts message 1 with arg1 1, arg2 30 and the download text plus
		// "30%".
		if ((id==2 && percent==100)|| id>2){
			uiHandler.sendEmptyMessage(3);
			LogHelper.d("upgrade", "onUpgradeFinshed", null);
		}
		else {
			LogHelper.d("upgrade", "onPrgress " + text, null);
			Message msg = uiHandler.obtainMessage(1, id, percent, text);
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onUpgradeFinshed() {

	}
}
