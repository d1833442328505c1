/*
 * Shows a device's current and available firmware versions and runs a cloud upgrade of that
 * device. onCreate reads the version and the device record, builds the views, then resumes any
 * upgrade the caller reported as running. startUpgrade takes one of two paths by device platform:
 * platform 2 asks UpGradeModule.upgradeDevice and, on result code 20000, polls
 * queryUpgradeProgress every 2 seconds on a Timer, while other platforms call
 * UpGradeModule.startUpgrade and get onPrgress/onError callbacks. Progress, error and
 * completion-event callbacks post messages to handler, which changes the views: what 1 is
 * progress, 2 failure and 3 success.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;


import com.mm.android.devicemodule.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.upgrade.QueryUpgradeProgressTask;
import com.cloud.buss.upgrade.UpGradeModule;
import com.cloud.buss.upgrade.UpgradeDeviceTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.params.DeviceVersion;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.EncodeUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.IAppListener;
import com.mm.logic.utility.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Cloud upgrade page
 */

public class CloudUpgradeActivity extends BaseMvpActivity implements QueryUpgradeProgressTask.QueryProgressListener, UpgradeDeviceTask.UpgradeDeviceListener, IAppListener {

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

    private TextView titleCenter;

    private ImageView titleRightImage,titleLeftImage;

    private TextView currentVersion;

    private TextView latestVersion;

    private TextView upgradeDescription;

    private TextView upgradeButton;

    /**
     * Set only by handler case 3; while true, updateProgress, onPrgress and onError post nothing,
     * so late reports cannot overwrite the success state. startUpgrade and the platform-2 branch
     * of resumeUpgrade reset it to false.
     */
    private boolean upgradeFinished;

    private View progressPanel;

    private ScrollView contentScroll;

    private ProgressBar progressBar;

    private TextView progressText;

    private DeviceEntity device;

    private DeviceVersion deviceVersion;

    private Timer queryTimer;

    /**
     * Each polling tick checks this flag. stopQueryTimer clears it, and UpgradeDeviceResult sets
     * it back to true when it starts a new timer.
     */
    private boolean querying = true;

    /**
     * The last query report accepted by QueryProgressResult, kept together with lastStatus to drop
     * a report whose percent went down within the same status.
     */
    private int lastPercent = 0;

    private String lastStatus = "";

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * Timer thread and SDK callbacks change views only through these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Progress: obj is the label text and arg2 the percent given to the bar; arg1 is
                // not read.
                case 1:
                    String proStr = (String) msg.obj;
                    progressText.setText(proStr);
                    progressBar.setProgress(msg.arg2);
                    break;
                case 2:
                    upgradeButton.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);
                    showToastRes(R.string.device_settings_cloud_upgrade_faild, Toast.LENGTH_SHORT);
                    break;
                // Success: shows the upgrade version as the current one and hides both the content
                // and the progress panel.
                case 3:
                    upgradeFinished = true;
                    currentVersion.setText(deviceVersion.getUpgradeVersion());
                    contentScroll.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.GONE);
                    showToastRes(R.string.device_settings_cloud_upgrade_success, 20000);
                    break;
            }
        }

    }

    ;

    /**
     * Load device information
     */
    private void loadDevice() {
        // Requires intent extras; the version comes as a Serializable under "deviecVersion" and
        // the device is fetched by "devSN" from the DeviceDao of the account name returned by
        // getUsername(3).
        deviceVersion = (DeviceVersion) getIntent().getExtras().getSerializable("deviecVersion");
        String devSN = getIntent().getExtras().getString("devSN");
        device = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(devSN);
    }

    /**
     * Initialize page UI
     */
    private void initPageViews() {
        initTitleBar();

        currentVersion = (TextView) findViewById(R.id.current_version);
        latestVersion = (TextView) findViewById(R.id.latest_version);
        upgradeDescription = (TextView) findViewById(R.id.upgrage_description);
        upgradeButton = (TextView) findViewById(R.id.upgrade);
        contentScroll = (ScrollView) findViewById(R.id.cloud_upgrade_content);
        progressPanel = findViewById(R.id.progress_panel);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progress_text);

        // Must follow the findViewById calls above, because showVersionInfo writes into those
        // views.
        showVersionInfo();
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade starts only from the dialog's confirm button; cancel just dismisses
                // it.
                new CommonAlertDialog.Builder(CloudUpgradeActivity.this).setMessage(R.string.device_settings_cloud_upgrade_hints).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                        commonAlertDialog.dismiss();
                    }
                }).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int id) {
                        startUpgrade();
                    }
                }).show();
            }
        });
    }

    /**
     * Resumes an upgrade that is already in progress
     */
    private void resumeUpgrade() {
        // Accepts two sets of state words: "download", "upgrade" and "reboot" restart the upgrade
        // and replay the percent as onPrgress flags 1, 2 and 3. For example, "upgrade" with "100"
        // becomes onPrgress(2, 100), which posts success, and "reboot" with any non-empty percent
        // posts success too.
        String upgradeState = getIntent().getExtras().getString("upgradeStatus");
        String percent = getIntent().getExtras().getString("upgradePercent");
        if (upgradeState != null) {
            if ("download".equals(upgradeState) || "upgrade".equals(upgradeState) || "reboot".equals(upgradeState)) {
                startUpgrade();
                if (percent != null && !"".equals(percent)) {
                    int i = Integer.valueOf(percent);
                    if ("download".equals(upgradeState)) {
                        onPrgress(1, i);
                    } else if ("upgrade".equals(upgradeState)) {
                        onPrgress(2, i);
                    } else {
                        onPrgress(3, i);
                    }
                }
            }
            // Platform-2 devices reporting "downloading" or "upgrading" are not sent a new upgrade
            // request; the page is put in its running state and UpgradeDeviceResult(20000) only
            // starts polling, then the given percent is shown through updateProgress.
            if (device.getDevPlatform() == 2 && ("downloading".equals(upgradeState) || "upgrading".equals(upgradeState))) {
                upgradeFinished = false;
                upgradeButton.setVisibility(View.GONE);
                progressPanel.setVisibility(View.VISIBLE);
                UpgradeDeviceResult(20000);
                if (percent != null && !"".equals(percent)) {
                    updateProgress("", upgradeState, percent);
                }

            }
        }
    }

    /**
     * Initialize TitleBar UI
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudUpgradeActivity.this.finish();
            }
        });
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_settings_cloud_upgrade_title);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Show the version information
     */
    private void showVersionInfo() {
        if (deviceVersion != null) {
            currentVersion.setText(deviceVersion.getSWVersion());
            latestVersion.setText(deviceVersion.getUpgradeVersion());
            // When the current build is not below the upgrade build, the upgrade UI stays hidden
            // and a no-new-version toast is shown.
            if (deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) >= 0) {
                upgradeDescription.setVisibility(View.GONE);
                upgradeButton.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                showToastRes(R.string.device_settings_cloud_upgrade_no_version, Toast.LENGTH_SHORT);
            } else {
                try {
                    // The description is turned into bytes by EncodeUtils.toBytes and read as
                    // UTF-8; if decoding throws, the description stays unset but the button is
                    // still shown.
                    upgradeDescription.setText(new String(EncodeUtils.toBytes(deviceVersion.getUpgradeDescription()), "utf-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                upgradeButton.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void QueryProgressResult(int retCode, String upgradeType, String status, String percent) {
        // Only code 20000 is handled; any other code is ignored and polling goes on.
        if (retCode == 20000) {
            // Drops a report that keeps the previous status with a lower percent, e.g.
            // "downloading" 40 then "downloading" 35; a new status such as "upgrading" 10 is
            // accepted and reset as the baseline. The percent must parse as an integer.
            if (lastStatus.equals(status) && lastPercent > Integer.parseInt(percent)) {
            } else {
                updateProgress(upgradeType, status, percent);
                lastStatus = status;
                lastPercent = Integer.parseInt(percent);
            }
            // && binds tighter than ||, so polling stops on "upgrading" at "100" or on "idle" at
            // any percent.
            if (status.equals("upgrading") && percent.equals("100") || status.equals("idle")) {
                stopQueryTimer();
            }
        }
    }

    @Override
    public void UpgradeDeviceResult(int retCode) {
        if (retCode == 20000) {
            // Reset because an earlier stopQueryTimer may have cleared it; the first query runs at
            // once (delay 0), then every 2000 ms on the Timer thread, with results returned to
            // QueryProgressResult.
            querying = true;
            queryTimer = new Timer();
            queryTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    if (querying) {
                        UpGradeModule.instance().queryUpgradeProgress(CloudUpgradeActivity.this, device.getSN());
                    }
                }
            }, 0, 2000l);
        } else {
            // On a refused request the button comes back and the progress panel is hidden.
            showToastRes(R.string.device_settings_cloud_upgrade_faild, Toast.LENGTH_SHORT);
            showProgressPanel(true);
        }
    }

    /**
     * start upgrade
     */
    public void startUpgrade() {
        // Without a network only a toast is shown and the views stay as they were.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastRes(R.string.common_network_exception, Toast.LENGTH_SHORT);
        } else {
            upgradeFinished = false;
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.device_settings_cloud_upgrade_download));
            progressBar.setProgress(0);
            // The platform-2 result arrives in UpgradeDeviceResult; the other path passes the
            // upgrade build formatted as "yyyy-MM-dd HH:mm:ss" and reports through onPrgress and
            // onError.
            if (device.getDevPlatform() == 2) {
                UpGradeModule.instance().upgradeDevice(this, device.getSN(), deviceVersion.getUpgradeUrl());
            } else {
                UpGradeModule.instance().startUpgrade(device, TimeUtils.formatDate(deviceVersion.getUpgradeBuild(), "yyyy-MM-dd HH:mm:ss"), CloudUpgradeActivity.this);
            }
        }
    }

    /**
     * Shows the progress reported by an upgrade status query
     */
    public void updateProgress(String upgradeType, String state, String percent) {
        // Maps a query report to a handler message. For example, ("downloading", "42") posts what
        // 1 with the download label plus "42%" and bar 42; "idle" with a percent other than "100"
        // posts failure with obj -123.
        if (!upgradeFinished) {
            String proStr = null;
            switch (state) {
                case "downloading":
                    proStr = getString(R.string.device_settings_cloud_upgrade_download) + percent + "%";
                    break;
                case "upgrading":
                    proStr = getString(R.string.device_settings_cloud_upgrade_upgrading) + percent + "%";
                    break;
                case "idle":
                    proStr = getString(R.string.device_settings_cloud_upgrade_complete);
                    break;
            }
            // && binds tighter than ||: success needs percent "100" with either "upgrading" or
            // "idle".
            if (state.equals("upgrading") && percent.equals("100") || state.equals("idle") && percent.equals("100")) {
                handler.sendEmptyMessage(3);
            } else if (state.equals("idle")) {
                Message msg = handler.obtainMessage(2, -123);
                handler.sendMessage(msg);
            } else {
                LogHelper.d("upgrade", "onPrgress " + proStr, null);
                Message msg = handler.obtainMessage(1, 0, Integer.parseInt(percent), proStr);
                handler.sendMessage(msg);
            }
        }
    }


    @Override
    public void onUpgradeFinshed() {
    }

    /**
     * true restores the upgrade button and hides the progress panel; false does the reverse.
     */
    public void showProgressPanel(boolean show) {
        if (show) {
            upgradeButton.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        } else {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        }
    }

    public void stopQueryTimer() {
        // Clearing the flag first makes any tick still scheduled skip its query, even before
        // cancel stops the Timer.
        querying = false;
        if (queryTimer != null) {
            queryTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_device_update);
        // Order matters: showVersionInfo in initPageViews needs deviceVersion, and resumeUpgrade
        // needs both the device and the views.
        loadDevice();
        initPageViews();
        resumeUpgrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends polling so the Timer thread stops querying for a page that is gone.
        stopQueryTimer();
    }

    @Override
    public void onError(int event, int errorCode) {
        // Posts failure carrying the SDK error code, unless success was already shown.
        if (!upgradeFinished) {
            Message msg = handler.obtainMessage(2, errorCode);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPrgress(int playFlag, int progressBarMax) {
        if (!upgradeFinished) {
            String proStr = null;
            switch (playFlag) {
                case 1:
                    proStr = getString(R.string.device_settings_cloud_upgrade_download) + progressBarMax + "%";
                    break;
                case 2:
                    proStr = getString(R.string.device_settings_cloud_upgrade_upgrading) + progressBarMax + "%";
                    break;
                case 3:
                    proStr = getString(R.string.device_settings_cloud_upgrade_installing);
                    break;
                case 4:
                    proStr = getString(R.string.device_settings_cloud_upgrade_complete);
                    break;
            }
            if (playFlag == 2 && progressBarMax == 100 || playFlag > 2) {
                handler.sendEmptyMessage(3);
                LogHelper.d("upgrade", "onUpgradeFinshed", null);
            } else {
                LogHelper.d("upgrade", "onPrgress " + proStr, null);
                Message msg = handler.obtainMessage(1, playFlag, progressBarMax, proStr);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        String message = event.getMessage();
        // The bundle is read from the event cast to ActionEvent. A matching serial with status
        // accessUpgradeSuccess or upgradeSuccess (case ignored) posts success, and any other
        // status posts failure with -120; polling stops on every upgradeComplete event, even one
        // for another device.
        if (ActionEvent.upgradeComplete.equalsIgnoreCase(message)) {
            if (device != null) {
                Bundle bundle = ((ActionEvent) event).getBundle();
                String devSN = bundle.getString("devSN");
                if (!TextUtils.isEmpty(devSN) && devSN.equals(device.getSN())) {
                    String status = bundle.getString("upgradeState");
                    if (status != null && (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(status)
                            || UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(status))) {
                        handler.sendEmptyMessage(3);
                    } else {
                        Message msg = handler.obtainMessage(2, -120);
                        handler.sendMessage(msg);
                    }
                }
            }
            stopQueryTimer();
        }
    }
}
