/*
 * Shows and edits a camera channel's light or PIR alarm settings, in one of two modes chosen by
 * the "isCVI" intent flag: a coaxial light config or a PIR alarm param, either one passed in
 * through the intent. Taps open sub-screens (weekly schedule, detection region, numeric pickers,
 * light mode), and onActivityResult writes each returned value into the in-memory param object, so
 * nothing reaches the device until the save button. Saving goes through the CoaxialManager
 * singleton. In the CVI mode the motion config is read with MotionQueryTask before the region can
 * be edited, and written back with MotionSetTask before the light set. The screen registers as the
 * CoaxialManager listener in onResume so the set results come back to it, and a successful set
 * closes the screen.
 */
package com.mm.android.direct.cctv.remoteconfig.pir;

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
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.DelaySettingActivity;
import com.mm.android.direct.gdmssphone.DetectShowActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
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
 * Acts as the click handler for every row and as the callback target for the coaxial manager and
 * the motion query and set tasks; each callback ends the progress dialog that the matching request
 * opened.
 */
public class LightConfigActivity extends BaseActivity implements
        View.OnClickListener, CoaxialManager.CoaxialListener, MotionQueryTask.MotionQueryListener,
        MotionSetTask.MotionSetListener {
    private LinearLayout moreConfigLayout;
    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;
    private ImageView enableBtn;
    private ImageView moreConfigBtn;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;
    private ImageView recordEnableBtn;
    private RelativeLayout modeLayout;
    private TextView modeText;
    private RelativeLayout dejitterLayout;
    private TextView dejitterText;
    private RelativeLayout levelLayout;
    private TextView levelText;
    private RelativeLayout regionLayout;

    /**
     * Channel index on the device, -1 when the intent lacks it; it is passed as is to the tasks
     * and the channel lookup.
     */
    private int channelId;
    
    private int deviceId;
    /**
     * Looked up only when deviceId is not -1, otherwise it stays null.
     */
    private Device device;
    private String[] channelNames;
    /**
     * Selects which of coaxialLightParam and pirAlarmParam this screen reads and writes; only the
     * one that matches this flag is ever filled from the intent.
     */
    private boolean isCvi;
    private NET_CFG_COAXIAL_LIGHT_INFO coaxialLightParam;
    private NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam;
    /**
     * Null until the first successful motion query in the CVI mode, then cached so later region
     * taps skip the query, and sent back by saveConfig.
     */
    private CFG_MOTION_INFO motionInfo;
    /**
     * Starts at -1 and becomes the PIR record latch in initViews; in the CVI mode it stays -1
     * until a value comes back from the delay picker.
     */
    private int recordDelay = -1;
    /**
     * Request code shared by the three region-editor launches and matched in onActivityResult.
     */
    private int regionRequestCode = 100;
    /**
     * Index 0 is flick and 1 is solid; the device light link type is stored as index plus one.
     */
    private ArrayList<String> modeNames = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before initViews looks up its views, and initData runs first because
        // initViews reads the params it loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_config);
        initData();
        initViews();
    }

    private void initData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        channelId = getIntent().getIntExtra("channelID", -1);
        isCvi = getIntent().getBooleanExtra("isCVI", false);
        if (isCvi) {
            // Both modes read the same "LightPara" extra and cast it to the type that the mode
            // expects.
            coaxialLightParam = (NET_CFG_COAXIAL_LIGHT_INFO) getIntent().getSerializableExtra("LightPara");
        } else {
            pirAlarmParam = (NET_OUT_GET_PIR_ALARM_PARAM) getIntent().getSerializableExtra("LightPara");
        }
        if (deviceId != -1) {
            device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        }

        // Names of all channels of the device, handed to the channel chooser.
        channelNames = ChannelManager.getInstance()
                .getChannelNames(deviceId).toArray(new String[0]);
        modeNames.add(getString(R.string.remote_pir_detail_mode_flick));
        modeNames.add(getString(R.string.remote_pir_detail_mode_solid));
    }

    /**
     * Turns one schedule string back into a section, the inverse of the format built in
     * openTimeSchedule. Example: "1 08:00:00-17:30:00" gives bEnable 1, begin 8:0:0 and end
     * 17:30:0. A string not in that shape throws from the array indexing or from parseInt.
     */
    private SDK_TSECT parseTimeSection(String time) {
        SDK_TSECT tsect = new SDK_TSECT();
        String[] ss = time.split(" ");
        tsect.bEnable = Integer.valueOf(ss[0]);
        String[] ss1 = ss[1].split("-");
        String[] ss2 = ss1[0].split(":");
        String[] ss3 = ss1[1].split(":");

        tsect.iBeginHour = Integer.parseInt(ss2[0]);
        tsect.iBeginMin = Integer.parseInt(ss2[1]);
        tsect.iBeginSec = Integer.parseInt(ss2[2]);
        tsect.iEndHour = Integer.parseInt(ss3[0]);
        tsect.iEndMin = Integer.parseInt(ss3[1]);
        tsect.iEndSec = Integer.parseInt(ss3[2]);
        return tsect;
    }

    /**
     * Opens the numeric picker with a start value and its allowed range. The caller passes a view
     * id as eventID, so the same id comes back as the request code and tells onActivityResult
     * which field to update.
     */
    private void startDelaySetting(int eventID, int delay, int min, int max,
            String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);

        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        startActivityForResult(intent, eventID);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Opens the channel chooser with the given channels marked as selected.
     */
    private void startChannelChoose(int type, String[] channelNames, int[] usefulChannel, int eventId) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, eventId);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void initViews() {
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.remote_type_alarm_ipc);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);
        ImageView configSave = (ImageView) findViewById(R.id.title_right_image);
        configSave.setVisibility(View.VISIBLE);
        configSave.setBackgroundResource(R.drawable.title_save_btn);
        configSave.setOnClickListener(this);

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
        dejitterText = (TextView) findViewById(R.id.dejitter_time);
        dejitterLayout.setOnClickListener(this);
        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        levelText = (TextView) findViewById(R.id.level_text);
        levelLayout.setOnClickListener(this);

        recordEnableBtn = (ImageView) findViewById(R.id.record_enable_btn);
        recordEnableBtn.setOnClickListener(this);

        // In the CVI mode only the enable switch is filled; the PIR rows keep their layout
        // defaults.
        if (isCvi && coaxialLightParam != null) {
            if (coaxialLightParam.bEnable) {
                enableBtn.setSelected(true);
            } else {
                enableBtn.setSelected(false);
            }
        }

        if (!isCvi && pirAlarmParam != null) {
            if (pirAlarmParam.stPirAlarmInfo.bEnable) {
                enableBtn.setSelected(true);
            } else {
                enableBtn.setSelected(false);
            }
            recordTimeText.setText(pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch + "");
            recordDelay = pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch;
            
            // Only types 1 and 2 map to a name. Example: type 2 shows modeNames[1], solid; any
            // other value leaves the mode text unchanged.
            if(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType > 0 && pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType <= 2) {
                modeText.setText(modeNames.get(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType - 1));
            }
            
            dejitterText.setText(pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter+ "");
            // Sensitivity is read from detect window 0, the same window the region editor and the
            // level picker use.
            levelText.setText(pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive + "");
            if (pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable) {
                recordEnableBtn.setSelected(true);
            } else {
                recordEnableBtn.setSelected(false);
            }
        }

        moreConfigBtn.setOnClickListener(this);
        channelChooseLayout.setOnClickListener(this);
        enableBtn.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
    }

    /**
     * Flips the switch and mirrors the new state into whichever param is in use; the change stays
     * in memory until saved.
     */
    private void toggleEnable() {
        if (enableBtn.isSelected()) {
            enableBtn.setSelected(false);
        } else {
            enableBtn.setSelected(true);
        }
        if (isCvi && coaxialLightParam != null) {
            coaxialLightParam.bEnable = enableBtn.isSelected();
        }
        if (!isCvi && pirAlarmParam != null) {
            pirAlarmParam.stPirAlarmInfo.bEnable = enableBtn.isSelected();
        }
    }

    private void openDetectArea() {
        // First tap in the CVI mode starts an async motion query, and its result in onResult opens
        // the editor; later taps reuse the cached motionInfo.
        if (isCvi && coaxialLightParam != null) {
            if (motionInfo == null) {
                showProgressDialog(R.string.common_msg_wait, false);
                MotionQueryTask queryTask = new MotionQueryTask(device, channelId, this);
                queryTask.execute();
            } else {
                Intent intent = new Intent();
                RegionInfo region = new RegionInfo();
                // Region entry 3 of the motion config is the one edited here, and onActivityResult
                // writes the edited grid back into the same entry.
                region.byRegion = motionInfo.stuRegion[3].byRegion;
                region.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
                region.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
                Log.e("col", region.nRegionCol + "");
                Log.e("row", region.nRegionRow + "");
                intent.putExtra("regionInfo", region);
                ChannelInfo info = ChannelManager.getInstance().getChannel(
                        device.getId(), channelId);
                // The editor is keyed by the channel's database id, not by channelId; when the
                // channel is not in the database nothing opens.
                if (info != null) {
                    ARouter.getInstance()
                            .build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                            .withInt("channel_id", info.getId())
                            .withSerializable("regionInfo", region)
                            .navigation(this, regionRequestCode);
                }
            }
        }

        if (!isCvi && pirAlarmParam != null) {
            Intent intent = new Intent();
            RegionInfo region = new RegionInfo();
            // PIR mode takes its grid and size from detect window 0 and needs no device query.
            region.byRegion = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion;
            region.nRegionCol = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionCol;
            region.nRegionRow = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionRow;
            Log.e("col", region.nRegionCol + "");
            Log.e("row", region.nRegionRow + "");
            intent.putExtra("regionInfo", region);
            ChannelInfo info = ChannelManager.getInstance().getChannel(
                    device.getId(), channelId);
            if (info != null) {
                ARouter.getInstance()
                        .build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                        .withInt("channel_id", info.getId())
                        .withSerializable("regionInfo", region)
                        .navigation(this, regionRequestCode);
            }
        }
    }

    /**
     * In CVI mode the light set starts only after a successful motion set, from the
     * MotionSetListener onResult. onLightSetResult dismisses the progress and closes the screen.
     */
    private void saveConfig() {
        if (isCvi && coaxialLightParam != null) {
            showProgressDialog(R.string.common_msg_wait, false);
            // With a loaded region the motion config is sent first, and onResult(int) starts the
            // light set only after it succeeds, so the dialog stays up across both calls.
            if(motionInfo != null) {
                MotionSetTask task = new MotionSetTask(device, channelId, motionInfo, this);
                task.execute();
                return;
            }
            // Without a loaded region there is nothing of the motion config to send, so the light
            // set goes directly; its result comes to onLightSetResult.
            CoaxialManager.getInstance().setLight(device, channelId, coaxialLightParam);
            
        }
        if (!isCvi && pirAlarmParam != null) {
            showProgressDialog(R.string.common_msg_wait, false);
            // Result comes back through onPirSetResult.
            CoaxialManager.getInstance().setPir(device, channelId, pirAlarmParam);
        }
    }

    /**
     * Flattens the 7 by 6 schedule (days by sections) into 42 strings in row-major order, index
     * i*6+j, which is the order onActivityResult reads them back. Example: an enabled section from
     * 08:00 to 17:30 becomes "1 08:00:00-17:30:00"; Locale.US keeps the digits ASCII so
     * parseTimeSection can read them.
     */
    private void openTimeSchedule() {
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                if (isCvi) {
                    String s = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                            coaxialLightParam.stuTimeSection[i][j].bEnable,
                            coaxialLightParam.stuTimeSection[i][j].iBeginHour,
                            coaxialLightParam.stuTimeSection[i][j].iBeginMin,
                            coaxialLightParam.stuTimeSection[i][j].iBeginSec,
                            coaxialLightParam.stuTimeSection[i][j].iEndHour,
                            coaxialLightParam.stuTimeSection[i][j].iEndMin,
                            coaxialLightParam.stuTimeSection[i][j].iEndSec);
                    strings.add(s);
                } else {
                    String s = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].bEnable,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginHour,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginMin,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginSec,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndHour,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndMin,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndSec);
                    strings.add(s);
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", strings);
        // Request code 103 is matched in onActivityResult, which parses the edited list.
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }


    @Override
    public void onResult(int result, LoginHandle loginHandle, int channelId,
            CFG_MOTION_INFO motionSet) {
        // Motion query result. On success it caches the config and opens the region editor on
        // entry 3, the same way as openDetectArea does for a cached config.
        dismissProgressDialog();
        if(result == 0) {
            motionInfo = motionSet;
            Intent intent = new Intent();
            RegionInfo region = new RegionInfo();
            region.byRegion = motionSet.stuRegion[3].byRegion;
            region.nRegionCol = motionSet.stuRegion[3].nMotionCol;
            region.nRegionRow = motionSet.stuRegion[3].nMotionRow;
            Log.e("col", region.nRegionCol + "");
            Log.e("row", region.nRegionRow + "");
            intent.putExtra("regionInfo", region);
            ChannelInfo info = ChannelManager.getInstance().getChannel(
                    device.getId(), this.channelId);
            if (info != null) {
                ARouter.getInstance()
                        .build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                        .withInt("channel_id", info.getId())
                        .withSerializable("regionInfo", region)
                        .navigation(this, regionRequestCode);
            }
        }else {
            showErrorToast(ErrorMessages.getErrorMessage(result, this), 0);
        }
    }

    @Override
    public void onLightSetResult(int result) {
        // Light set result, the last step of a CVI save. On success it shows the saved message and
        // closes; on failure the screen stays open with the edits still in memory so the user can
        // retry.
        dismissProgressDialog();
        if(result == 0) {
            onItemMoved(R.string.common_msg_save_cfg_success, 20000);
            finish();
        }else {
            showErrorToast(ErrorMessages.getErrorMessage(result, this), 0);
        }
    }
    
    @Override
    public void onPirSetResult(int result) {
        // PIR set result, with the same success and failure handling as the light set.
        dismissProgressDialog();
        if(result == 0) {
            onItemMoved(R.string.common_msg_save_cfg_success, 20000);
            finish();
        }else {
            showErrorToast(ErrorMessages.getErrorMessage(result, this), 0);
        }
    }

    /**
     * onResult goes on with a CVI save once the motion set is done. The stubs below satisfy the
     * listener interfaces. This screen gets its starting data from the intent, not from these
     * callbacks.
     */
    @Override
    public void onResult(int result) {
        // Failure ends the save here, so the dialog has to be dismissed here; on success it stays
        // up until onLightSetResult dismisses it.
        if (result != 0) {
            dismissProgressDialog();
            showErrorToast(ErrorMessages.getErrorMessage(result, this), 0);
            return;
        }
        CoaxialManager.getInstance().setLight(device, channelId, coaxialLightParam);
    }

    @Override
    public void onChannelCount(int result, int count) {
        
    }

    @Override
    public void onLightInfo(int result, NET_CFG_COAXIAL_LIGHT_INFO lightParam) {
        
    }

    @Override
    public void onIoCaps(int result,
            NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS coaxialControlIOCaps) {
        
    }

    @Override
    public void onPirParam(int result, NET_OUT_GET_PIR_ALARM_PARAM param) {
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Cancelled schedule edits are dropped. The other branches
            // do not check resultCode and only need data to be non-null.
            if (requestCode == 103 && resultCode == RESULT_OK) {
                ArrayList<String> time = data.getStringArrayListExtra("time");
                if(time != null) {
                    if (isCvi && coaxialLightParam != null) {
                        for (int i = 0; i < 7; i++) {
                            for (int j = 0; j < 6; j++) {
                                // Reads the 42 strings in the same i*6+j order that
                                // openTimeSchedule wrote them.
                                String tt = time.get(i * 6 + j);
                                coaxialLightParam.stuTimeSection[i][j] = parseTimeSection(tt);
                            }
                        }
                    }

                    if (!isCvi && pirAlarmParam != null) {
                        for (int i = 0; i < 7; i++) {
                            for (int j = 0; j < 6; j++) {
                                String tt = time.get(i * 6 + j);
                                pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j] = parseTimeSection(tt);
                            }
                        }
                    }
                }
            } else if(requestCode == regionRequestCode) {
                // The editor returns the whole grid, which is copied cell by cell into the
                // existing arrays of the param.
                RegionInfo region = (RegionInfo) data.getSerializableExtra("regionInfo");
                if(region != null) {
                    if (!isCvi && pirAlarmParam != null) {
                        for(int i = 0; i < region.byRegion.length; i++) {
                            // Every row uses the column count of row 0, so all rows of the
                            // returned grid are taken as equal length.
                            for(int j = 0; j < region.byRegion[0].length; j++) {
                                pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion[i][j] = region.byRegion[i][j];
                            }
                        }
                    }
                    if (isCvi && coaxialLightParam != null) {
                        for(int i = 0; i < region.byRegion.length; i++) {
                            for(int j = 0; j < region.byRegion[0].length; j++) {
                                // CVI edits go into the cached motion config, which saveConfig
                                // sends before the light set.
                                motionInfo.stuRegion[3].byRegion[i][j] = region.byRegion[i][j];
                            }
                        }
                    }
                }
            } else if(requestCode == R.id.record_time_layout) {
                // Falls back to 5 when the picker returns no value. recordDelay is updated in both
                // modes, but only the PIR param stores it.
                int delay = data.getIntExtra("delay", 5);
                recordDelay = delay;
                if (!isCvi && pirAlarmParam != null) {
                    pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch = recordDelay;
                    recordTimeText.setText(delay + "");
                }
            } else if(requestCode == R.id.dejitter_layout) {
                int delay = data.getIntExtra("delay", 5);
                if (!isCvi && pirAlarmParam != null) {
                    pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter = delay;
                    dejitterText.setText(delay + "");
                }
            } else if(requestCode == R.id.level_layout) {
                // The numeric picker is reused for sensitivity, so the value still comes under the
                // "delay" key.
                int delay = data.getIntExtra("delay", 5);
                if (!isCvi && pirAlarmParam != null) {
                    pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive = delay;
                    levelText.setText(delay + "");
                }
            } else if(requestCode == R.id.mode_layout) {
                ArrayList<Integer> ids = data.getIntegerArrayListExtra("item_selected_ids");
                // Only the first selected index is used; it maps to the link type as index plus
                // one, e.g. index 0 (flick) stores 1.
                int id = ids.get(0);
                modeText.setText(modeNames.get(id));
                pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType = id + 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // View ids double as request codes for the pickers, so each case here pairs with a branch
        // in onActivityResult.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                // Reverse animation mirrors the one used when sub-screens open.
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                break;
            case R.id.title_right_image:
               saveConfig();
                break;
            case R.id.channel_choose_layout:
                   // Current channel is passed as the only selected entry.
                   startChannelChoose(100, channelNames, new int[] { channelId }, 100);
                break;
            case R.id.enable_btn:
                toggleEnable();
                break;
            case R.id.more_config_btn:
                // Expands or collapses the extra settings block; the button's selected state
                // records which one is showing.
                if(moreConfigBtn.isSelected()) {
                    moreConfigLayout.setVisibility(View.GONE);
                    moreConfigBtn.setSelected(false);
                }else {
                    moreConfigLayout.setVisibility(View.VISIBLE);
                    moreConfigBtn.setSelected(true);
                }
                break;
            case R.id.detect_time_layout:
                openTimeSchedule();
                break;
            // The rows below write to pirAlarmParam, which is null in the CVI mode.
            case R.id.record_enable_btn:
                if (pirAlarmParam == null) break;
                if(recordEnableBtn.isSelected()) {
                    recordEnableBtn.setSelected(false);
                }else {
                    recordEnableBtn.setSelected(true);
                }
                pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable = recordEnableBtn.isSelected();
                break;
            case R.id.record_time_layout:
                // Record delay is limited to 10 to 300 and starts from recordDelay, which holds
                // the PIR latch or the last value picked.
                startDelaySetting(R.id.record_time_layout, recordDelay, 10, 300, getString(R.string.remote_delay));
                break;
            case R.id.dejitter_layout:
                if (pirAlarmParam == null) break;
                // Dejitter and sensitivity are each limited to 0 to 100 and start from the current
                // values in the PIR param.
                startDelaySetting(R.id.dejitter_layout, pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter, 0, 100, getString(R.string.remote_dejitter));
                break;
            case R.id.level_layout:
                if (pirAlarmParam == null) break;
                startDelaySetting(R.id.level_layout, pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive, 0, 100, getString(R.string.remote_sensitivity));
                break;
            case R.id.region_layout:
                openDetectArea();
                break;
            case R.id.mode_layout:
                if (pirAlarmParam == null) break;
                ArrayList<Integer> ids = new ArrayList<Integer>();
                // Current link type minus one gives the spinner index that starts selected, the
                // inverse of the mapping in onActivityResult.
                ids.add(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType - 1);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("item_titles", modeNames);
                intent.putIntegerArrayListExtra("item_selected_ids", ids);
                // eventId 118 is passed to the spinner together with the titles and the
                // preselected index.
                intent.putExtra("eventId", 118);
                intent.setClass(this, CommonSpinnerActivity.class);
                startActivityForResult(intent, R.id.mode_layout);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so that setLight and setPir results reach this screen,
        // including after a sub-screen returns.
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
}
