/*
 * Lets the user view and edit one channel's light-linkage settings. It works on one of two objects
 * passed in by the launching intent: a coaxial light config when the isCVI extra is true, or a PIR
 * alarm parameter otherwise. onCreate reads the extras and fills the views. Clicks open
 * sub-screens (delay pickers, a spinner, a weekly time table, a detection-area player), and
 * onActivityResult writes their results back into the chosen object. Saving sends that object
 * through the CoaxialManager singleton, whose listener this screen registers in onResume; a zero
 * set result shows a success toast and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_TSECT;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialManager;
import com.mm.buss.cctv.motion.MotionQueryTask;
import com.mm.buss.cctv.motion.MotionSetTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as its own click handler, as the CoaxialManager callback target for set results, and as
 * the listener for MotionQueryTask and MotionSetTask, which handle the motion config on the
 * coaxial path.
 */
public class LightConfigActivity
        extends BaseMvpActivity
        implements View.OnClickListener, CoaxialManager.CoaxialListener, MotionQueryTask.MotionQueryListener, MotionSetTask.MotionSetListener {

    /**
     * Read from the intent in loadIntentData; -1 when the extra is absent, in which case no Device
     * is loaded.
     */
    private int deviceId;
    private int channelId;
    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;
    private Device device;
    /**
     * Chooses the coaxial path (lightInfo plus motionInfo) or the PIR path (pirParam); nearly
     * every handler branches on it.
     */
    private boolean isCvi;
    private android.widget.LinearLayout moreConfigLayout;
    private ImageView enableBtn;
    private ImageView moreConfigBtn;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;
    private RelativeLayout modeLayout;
    private TextView modeText;
    private RelativeLayout dejitterLayout;
    private TextView dejitterTime;
    private RelativeLayout levelLayout;
    private TextView levelText;
    /**
     * Set only when isCvi is true, while pirParam is set only when it is false, so at most one of
     * the two is non-null.
     */
    private NET_CFG_COAXIAL_LIGHT_INFO lightInfo;
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;
    private ImageView recordEnableBtn;
    /**
     * Stays -1 until setupViews copies nRecordLatch from pirParam or the record-time picker
     * returns; it seeds that picker.
     */
    private int recordLatch = -1;
    /**
     * Request code for the detection-area screen; onActivityResult compares against this field
     * rather than a literal.
     */
    private int regionRequestCode = 100;
    /**
     * Null until MotionQueryTask returns, after which it holds the coaxial detection region;
     * whether it is non-null decides how saveConfig proceeds.
     */
    private CFG_MOTION_INFO motionInfo;
    private String[] channelNames;
    /**
     * Index 0 is flick and index 1 is solid; emLightLinkType stores index + 1, so type 1 maps to
     * flick and type 2 to solid.
     */
    private ArrayList<String> modeNames = new ArrayList<>();

    // Parses "enable HH:mm:ss-HH:mm:ss" into a time section.
    private SDK_TSECT parseTimeSection(String str) {
        SDK_TSECT sdk_tsect = new SDK_TSECT();
        // For example, "1 08:00:00-17:30:00" gives bEnable 1, begin 8:0:0 and end 17:30:0. Input
        // without the space, dash or three colon-separated fields throws on split indexing or
        // number parsing.
        String[] split = str.split(" ");
        sdk_tsect.bEnable = Integer.valueOf(split[0]);
        String[] split2 = split[1].split("-");
        String[] split3 = split2[0].split(":");
        String[] split4 = split2[1].split(":");
        sdk_tsect.iBeginHour = Integer.parseInt(split3[0]);
        sdk_tsect.iBeginMin = Integer.parseInt(split3[1]);
        sdk_tsect.iBeginSec = Integer.parseInt(split3[2]);
        sdk_tsect.iEndHour = Integer.parseInt(split4[0]);
        sdk_tsect.iEndMin = Integer.parseInt(split4[1]);
        sdk_tsect.iEndSec = Integer.parseInt(split4[2]);
        return sdk_tsect;
    }

    /**
     * Both parameter types arrive under the same "LightPara" key, so the cast depends on isCvi
     * matching what the caller put in.
     */
    private void loadIntentData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        channelId = getIntent().getIntExtra("channelID", -1);
        isCvi = getIntent().getBooleanExtra("isCVI", false);
        if (isCvi) {
            lightInfo = (NET_CFG_COAXIAL_LIGHT_INFO) getIntent().getSerializableExtra("LightPara");
        } else {
            pirParam = (NET_OUT_GET_PIR_ALARM_PARAM) getIntent().getSerializableExtra("LightPara");
        }
        if (deviceId != -1) {
            device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        }
        channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
        // Insertion order must match the index + 1 mapping used for emLightLinkType in setupViews,
        // onClick and onActivityResult.
        modeNames.add(getString(R.string.remote_pir_detail_mode_flick));
        modeNames.add(getString(R.string.remote_pir_detail_mode_solid));
    }

    /**
     * The request code is how onActivityResult tells which value came back; the callers pass view
     * ids as request codes. The chosen value returns under the "delay" extra.
     */
    private void startDelaySettingActivity(int requestCode, int delay, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Passes the current channel as the only entry in usefulChannel, alongside all channel names
     * of the device.
     */
    private void startChannelChooseActivity(int type, String[] channelNames, int[] usefulChannels, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", usefulChannels);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Reads lightInfo, pirParam and modeNames, so loadIntentData must run first; on the coaxial
     * path only the enable switch is seeded from the object.
     */
    private void setupViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_alarm_ipc);
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);
        ImageView imageView2 = (ImageView) findViewById(R.id.title_right_image);
        imageView2.setVisibility(View.VISIBLE);
        imageView2.setBackgroundResource(R.drawable.title_save_btn);
        imageView2.setOnClickListener(this);
        channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(R.id.channel_choose_text);
        enableBtn = (ImageView) findViewById(R.id.enable_btn);
        moreConfigBtn = (ImageView) findViewById(R.id.more_config_btn);
        detectTimeLayout = (RelativeLayout) findViewById(R.id.detect_time_layout);
        regionLayout = (RelativeLayout) findViewById(R.id.region_layout);
        recordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(R.id.record_time_text);
        modeLayout = (RelativeLayout) findViewById(R.id.mode_layout);
        modeText = (TextView) findViewById(R.id.mode_text);
        modeLayout.setOnClickListener(this);
        dejitterLayout = (RelativeLayout) findViewById(R.id.dejitter_layout);
        dejitterTime = (TextView) findViewById(R.id.dejitter_time);
        dejitterLayout.setOnClickListener(this);
        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        levelText = (TextView) findViewById(R.id.level_text);
        levelLayout.setOnClickListener(this);
        recordEnableBtn = (ImageView) findViewById(R.id.record_enable_btn);
        recordEnableBtn.setOnClickListener(this);
        if (isCvi && lightInfo != null) {
            if (lightInfo.bEnable) {
                enableBtn.setSelected(true);
            } else {
                enableBtn.setSelected(false);
            }
        }
        if (!isCvi && pirParam != null) {
            if (pirParam.stPirAlarmInfo.bEnable) {
                enableBtn.setSelected(true);
            } else {
                enableBtn.setSelected(false);
            }
            // The record time field shows nRecordLatch, which a record time result writes.
            recordTimeText.setText("" + pirParam.stPirAlarmInfo.stPirLink.nRecordLatch);
            recordLatch = pirParam.stPirAlarmInfo.stPirLink.nRecordLatch;
            // Only types 1 and 2 have names; any other value leaves the mode text as laid out.
            if (pirParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType > 0 && pirParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType <= 2) {
                modeText.setText((CharSequence) modeNames.get(pirParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType - 1));
            }
            dejitterTime.setText("" + pirParam.stPirAlarmInfo.stPirLink.nDejitter);
            // The sensitivity shown and edited here always comes from detection window 0.
            levelText.setText("" + pirParam.stPirAlarmInfo.stDetectWindow[0].nSensitive);
            recordEnableBtn.setSelected(pirParam.stPirAlarmInfo.stPirLink.bRecordEnable);
        }
        moreConfigBtn.setOnClickListener(this);
        channelChooseLayout.setOnClickListener(this);
        enableBtn.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
    }

    /**
     * Flips the switch, then copies its new state into whichever object is active, so the view and
     * the object stay in step until save.
     */
    private void toggleEnable() {
        if (enableBtn.isSelected()) {
            enableBtn.setSelected(false);
        } else {
            enableBtn.setSelected(true);
        }
        if (isCvi && lightInfo != null) {
            lightInfo.bEnable = enableBtn.isSelected();
        }
        if (!isCvi && pirParam != null) {
            pirParam.stPirAlarmInfo.bEnable = enableBtn.isSelected();
        }
    }

    /**
     * The coaxial path edits motion region 3. The first tap only starts a MotionQueryTask, and the
     * player opens from its callback; later taps reuse the cached motionInfo, so earlier edits are
     * kept. The PIR path edits detection window 0. In both cases the player opens only if
     * ChannelManager knows the channel.
     */
    private void openRegionSetting() {
        if (isCvi && lightInfo != null) {
            if (motionInfo == null) {
                showProgress(R.string.common_msg_wait, false);
                new MotionQueryTask(device, channelId, this).execute();
            } else {
                Intent intent = new Intent();
                RegionInfo regionInfo = new RegionInfo();
                regionInfo.byRegion = motionInfo.stuRegion[3].byRegion;
                regionInfo.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
                regionInfo.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
                Log.e("col", "" + regionInfo.nRegionCol);
                Log.e("row", "" + regionInfo.nRegionRow);
                intent.putExtra("regionInfo", regionInfo);
                ChannelInfo channel = ChannelManager.getInstance().getChannel(device.getId(), channelId);
                if (channel != null) {
                    ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channel.getId()).withSerializable("regionInfo", regionInfo).navigation(this, regionRequestCode);
                }
            }
        }
        if (!isCvi && pirParam != null) {
            Intent intent = new Intent();
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.byRegion = pirParam.stPirAlarmInfo.stDetectWindow[0].byRegion;
            regionInfo.nRegionCol = pirParam.stPirAlarmInfo.stDetectWindow[0].nRegionCol;
            regionInfo.nRegionRow = pirParam.stPirAlarmInfo.stDetectWindow[0].nRegionRow;
            Log.e("col", "" + regionInfo.nRegionCol);
            Log.e("row", "" + regionInfo.nRegionRow);
            intent.putExtra("regionInfo", regionInfo);
            ChannelInfo channel = ChannelManager.getInstance().getChannel(device.getId(), channelId);
            if (channel != null) {
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channel.getId()).withSerializable("regionInfo", regionInfo).navigation(this, regionRequestCode);
            }
        }
    }

    private void saveConfig() {
        if (isCvi && lightInfo != null) {
            showProgress(R.string.common_msg_wait, false);
            // A cached motionInfo means the region may have been edited, so the motion config is
            // sent first.
            if (motionInfo != null) {
                new MotionSetTask(device, channelId, motionInfo, this).execute();
                return;
            }
            // With pending motion settings the light set starts from onResult after the motion
            // set succeeds; otherwise it starts here. Only onLightSetResult closes the screen.
            CoaxialManager.getInstance().setLight(device, channelId, lightInfo);
        }
        if (!isCvi && pirParam != null) {
            showProgress(R.string.common_msg_wait, false);
            CoaxialManager.getInstance().setPir(device, channelId, pirParam);
        }
    }

    private void openDetectTimeSetting() {
        ArrayList<String> arrayList = new ArrayList<>();
        // Flattens the 7 x 6 grid (days by sections) into 42 strings in row-major order, so day 2,
        // section 3 lands at index 15. Locale.US keeps the digits ASCII so parseTimeSection can
        // read them back.
        for (int i = 0; i < 7; i++) {
            for (int i2 = 0; i2 < 6; i2++) {
                if (isCvi) {
                    arrayList.add(String.format(java.util.Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", new Object[]{Integer.valueOf(lightInfo.stuTimeSection[i][i2].bEnable), Integer.valueOf(lightInfo.stuTimeSection[i][i2].iBeginHour), Integer.valueOf(lightInfo.stuTimeSection[i][i2].iBeginMin), Integer.valueOf(lightInfo.stuTimeSection[i][i2].iBeginSec), Integer.valueOf(lightInfo.stuTimeSection[i][i2].iEndHour), Integer.valueOf(lightInfo.stuTimeSection[i][i2].iEndMin), Integer.valueOf(lightInfo.stuTimeSection[i][i2].iEndSec)}));
                } else {
                    arrayList.add(String.format(java.util.Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", new Object[]{Integer.valueOf(pirParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][i2].bEnable), Integer.valueOf(pirParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][i2].iBeginHour), Integer.valueOf(pirParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][i2].iBeginMin), Integer.valueOf(pirParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][i2].iBeginSec), Integer.valueOf(pirParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][i2].iEndHour), Integer.valueOf(pirParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][i2].iEndMin), Integer.valueOf(pirParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][i2].iEndSec)}));
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", arrayList);
        // Request code 103 is matched in onActivityResult, which parses the list back into the
        // same grid.
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_module_light_config);
        // Loads the data before views are wired, since setupViews fills text fields from the
        // loaded objects.
        loadIntentData();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each resume, because onPause clears the listener only when finishing.
        CoaxialManager.getInstance().setListener(this);
    }

    @Override
    protected void onPause() {
        // Released as the screen leaves; a result due while it is only paused still arrives.
        if (isFinishing()) {
            CoaxialManager.getInstance().setListener(null);
        }
        super.onPause();
    }

    /**
     * Ends the coaxial save. Zero closes the screen; any other code shows the provider's message
     * for that code and leaves the screen open so the user can retry.
     */
    @Override
    public void onLightSetResult(int i) {
        hideProgress();
        if (i == 0) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
            finish();
            return;
        }
        showToast(ProviderLocator.getMainProvider().getErrorMessage(this, i, ""), 0);
    }

    /**
     * Same handling as onLightSetResult, for the PIR save started in saveConfig.
     */
    @Override
    public void onPirSetResult(int i) {
        hideProgress();
        if (i == 0) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
            finish();
            return;
        }
        showToast(ProviderLocator.getMainProvider().getErrorMessage(this, i, ""), 0);
    }

    /**
     * This screen receives its parameters through the intent, so the CoaxialManager query
     * callbacks have nothing to do here.
     */
    @Override
    public void onChannelCount(int i, int i2) {
    }

    @Override
    public void onLightInfo(int i, NET_CFG_COAXIAL_LIGHT_INFO net_cfg_coaxial_light_info) {
    }

    @Override
    public void onIoCaps(int i, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS net_out_get_coaxial_control_io_caps) {
    }

    @Override
    public void onPirParam(int i, NET_OUT_GET_PIR_ALARM_PARAM net_out_get_pir_alarm_param) {
    }

    /**
     * MotionSetTask result. On failure progress is hidden and an error shown. On success progress
     * stays up while the light config is sent, and onLightSetResult then hides it.
     */
    @Override
    public void onResult(int i) {
        if (i != 0) {
            hideProgress();
            showToast(ProviderLocator.getMainProvider().getErrorMessage(this, i, ""), 0);
            return;
        }
        CoaxialManager.getInstance().setLight(device, channelId, lightInfo);
    }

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

    /**
     * MotionQueryTask result, reached only from openRegionSetting. Caching the queried config
     * makes later region taps skip the query and makes saveConfig send the motion config before
     * the light config.
     */
    @Override
    public void onResult(int i, LoginHandle loginHandle, int i2, CFG_MOTION_INFO queriedInfo) {
        hideProgress();
        if (i != 0) {
            showToast(ProviderLocator.getMainProvider().getErrorMessage(this, i, ""), 0);
            return;
        }
        this.motionInfo = queriedInfo;
        Intent intent = new Intent();
        RegionInfo regionInfo = new RegionInfo();
        regionInfo.byRegion = queriedInfo.stuRegion[3].byRegion;
        regionInfo.nRegionCol = queriedInfo.stuRegion[3].nMotionCol;
        regionInfo.nRegionRow = queriedInfo.stuRegion[3].nMotionRow;
        Log.e("col", "" + regionInfo.nRegionCol);
        Log.e("row", "" + regionInfo.nRegionRow);
        intent.putExtra("regionInfo", regionInfo);
        ChannelInfo channel = ChannelManager.getInstance().getChannel(device.getId(), channelId);
        if (channel != null) {
            ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channel.getId()).withSerializable("regionInfo", regionInfo).navigation(this, regionRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null result intent is ignored for every request code, so all branches below need data
        // to have come back.
        if (intent != null) {
            // Only the time table checks RESULT_OK; the other branches act on any intent that
            // carries data.
            if (requestCode == 103 && resultCode == RESULT_OK) {
                ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("time");
                if (stringArrayListExtra != null) {
                    if (isCvi && lightInfo != null) {
                        for (int i3 = 0; i3 < 7; i3++) {
                            for (int i4 = 0; i4 < 6; i4++) {
                                // Index i3 * 6 + i4 undoes the row-major flattening in
                                // openDetectTimeSetting and expects all 42 entries back.
                                lightInfo.stuTimeSection[i3][i4] = parseTimeSection(stringArrayListExtra.get((i3 * 6) + i4));
                            }
                        }
                    }
                    if (!isCvi && pirParam != null) {
                        for (int i5 = 0; i5 < 7; i5++) {
                            for (int i6 = 0; i6 < 6; i6++) {
                                pirParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i5][i6] = parseTimeSection(stringArrayListExtra.get((i5 * 6) + i6));
                            }
                        }
                    }
                }
            } else if (requestCode == regionRequestCode) {
                RegionInfo regionInfo = (RegionInfo) intent.getSerializableExtra("regionInfo");
                if (regionInfo != null) {
                    if (!isCvi && pirParam != null) {
                        // Copy bounds come from the returned array, using row 0's length for every
                        // row, and cells are copied into the existing target array.
                        for (int i7 = 0; i7 < regionInfo.byRegion.length; i7++) {
                            for (int i8 = 0; i8 < regionInfo.byRegion[0].length; i8++) {
                                pirParam.stPirAlarmInfo.stDetectWindow[0].byRegion[i7][i8] = regionInfo.byRegion[i7][i8];
                            }
                        }
                    }
                    if (isCvi && lightInfo != null) {
                        for (int i9 = 0; i9 < regionInfo.byRegion.length; i9++) {
                            for (int i10 = 0; i10 < regionInfo.byRegion[0].length; i10++) {
                                // Writes into the cached motion region 3, which saveConfig sends
                                // through MotionSetTask before the light config.
                                motionInfo.stuRegion[3].byRegion[i9][i10] = regionInfo.byRegion[i9][i10];
                            }
                        }
                    }
                }
            } else if (requestCode == R.id.record_time_layout) {
                // Falls back to 5 if the picker returns no "delay" extra.
                int intExtra = intent.getIntExtra("delay", 5);
                // recordLatch is updated on both paths, but it is copied into pirParam and shown
                // only on the PIR path.
                recordLatch = intExtra;
                if (!isCvi && pirParam != null) {
                    pirParam.stPirAlarmInfo.stPirLink.nRecordLatch = recordLatch;
                    recordTimeText.setText("" + intExtra);
                }
            } else if (requestCode == R.id.dejitter_layout) {
                int intExtra2 = intent.getIntExtra("delay", 5);
                if (!isCvi && pirParam != null) {
                    pirParam.stPirAlarmInfo.stPirLink.nDejitter = intExtra2;
                    dejitterTime.setText("" + intExtra2);
                }
            } else if (requestCode == R.id.level_layout) {
                int intExtra3 = intent.getIntExtra("delay", 5);
                if (!isCvi && pirParam != null) {
                    pirParam.stPirAlarmInfo.stDetectWindow[0].nSensitive = intExtra3;
                    levelText.setText("" + intExtra3);
                }
            } else if (requestCode == R.id.mode_layout) {
                // The spinner returns the selected index list; the first entry is taken, and
                // adding 1 turns it back into emLightLinkType.
                int intValue = intent.getIntegerArrayListExtra("item_selected_ids").get(0).intValue();
                modeText.setText(modeNames.get(intValue));
                pirParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType = intValue + 1;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; the chained checks also require pirParam for the PIR-only rows.
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        } else if (id == R.id.title_right_image) {
            saveConfig();
        } else if (id == R.id.channel_choose_layout) {
            // Request code 100 is passed here.
            startChannelChooseActivity(100, channelNames, new int[]{channelId}, 100);
        } else if (id == R.id.enable_btn) {
            toggleEnable();
        } else if (id == R.id.more_config_btn) {
            // The more-config button's selected state mirrors whether the extra section is shown,
            // so each tap flips both.
            if (moreConfigBtn.isSelected()) {
                moreConfigLayout.setVisibility(View.GONE);
                moreConfigBtn.setSelected(false);
                return;
            }
            moreConfigLayout.setVisibility(View.VISIBLE);
            moreConfigBtn.setSelected(true);
        } else if (id == R.id.detect_time_layout) {
            openDetectTimeSetting();
        } else if (id == R.id.region_layout) {
            openRegionSetting();
        } else if (id == R.id.record_time_layout) {
            // Record time is limited to 10 to 300 and seeded with recordLatch, which is -1 if no
            // value was ever loaded.
            startDelaySettingActivity(R.id.record_time_layout, recordLatch, 10, 300, getString(R.string.remote_delay));
        } else if (id == R.id.mode_layout && pirParam != null) {
            ArrayList<Integer> arrayList = new ArrayList<>();
            // Subtracts 1 to turn the stored type back into a list index, so type 2 preselects
            // index 1 (solid).
            arrayList.add(pirParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType - 1);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("item_titles", modeNames);
            intent.putIntegerArrayListExtra("item_selected_ids", arrayList);
            intent.putExtra("eventId", 118);
            intent.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(intent, R.id.mode_layout);
        } else if (id == R.id.dejitter_layout && pirParam != null) {
            // Dejitter and sensitivity both use the same 0 to 100 picker and differ only in
            // request code, starting value and title.
            startDelaySettingActivity(R.id.dejitter_layout, pirParam.stPirAlarmInfo.stPirLink.nDejitter, 0, 100, getString(R.string.remote_dejitter));
        } else if (id == R.id.level_layout && pirParam != null) {
            startDelaySettingActivity(R.id.level_layout, pirParam.stPirAlarmInfo.stDetectWindow[0].nSensitive, 0, 100, getString(R.string.remote_sensitivity));
        } else if (id == R.id.record_enable_btn && pirParam != null) {
            if (recordEnableBtn.isSelected()) {
                recordEnableBtn.setSelected(false);
            } else {
                recordEnableBtn.setSelected(true);
            }
            // Like toggleEnable, the switch state is copied into pirParam right away, so
            // saveConfig needs no read-back from the view.
            pirParam.stPirAlarmInfo.stPirLink.bRecordEnable = recordEnableBtn.isSelected();
        }
    }
}
