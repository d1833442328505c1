/*
 * Shows and edits one device channel's motion-detection settings, held in a single CFG_MOTION_INFO
 * object passed in through the intent. onCreate reads the intent data, binds the views and fills
 * them through refreshUi. Taps either flip a switch, which updates the button and the shared
 * motionInfo through MotionDetectConfigurator, or open a sub-screen under a request code;
 * onActivityResult writes each sub-screen's answer back into motionInfo and its label. Picking
 * another channel starts queryMotionConfig, and the four-argument onResult swaps in the new
 * config. Saving calls applyMotionConfig, and the one-argument onResult reports the outcome. While
 * motionInfo is null, nearly every action does nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.cctv.motion.MotionQueryTask;
import com.mm.buss.cctv.motion.MotionSetTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener, query listener and save listener, so both onResult overloads
 * arrive on this instance.
 */
public class MotionDetectConfigActivity extends BaseMvpActivity implements View.OnClickListener, MotionQueryTask.MotionQueryListener, MotionSetTask.MotionSetListener {
    private Device device;
    /**
     * Index of the channel being edited, used both into channelNames and into the device's channel
     * list when opening the region screen; first taken from motionInfo.nChannelID.
     */
    private int channelId;
    /**
     * Read from the intent and used only to pick the upper bound of the dejitter range.
     */
    private int dvrType;
    /**
     * The one config object every toggle and sub-screen result edits in place and that saveConfig
     * sends; null after clearConfig or a failed query.
     */
    private CFG_MOTION_INFO motionInfo;
    private String[] channelNames;
    /**
     * Generated labels rather than device-reported names; one label for each alarm output counted
     * in alarmOutCount.
     */
    private String[] alarmOutNames;
    private int alarmOutCount;
    private int deviceId;
    /**
     * Overwritten in loadIntentData by an extra that defaults to false; when false, refreshUi
     * hides both flashlight rows.
     */
    private boolean flashLightEnabled = true;
    /**
     * Set by saveConfig and cleared by the one-argument onResult, so extra taps on save are
     * ignored while a save is in flight.
     */
    private boolean saving = false;
    private RelativeLayout motionEnableLayout;
    private RelativeLayout moreConfigBtnLayout;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout dejitterLayout;
    private RelativeLayout levelLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout flashlightEnableLayout;
    private RelativeLayout flashlightTimeLayout;
    private RelativeLayout recordChannelLayout;
    private RelativeLayout recordTimeLayout;
    private RelativeLayout alarmoutEnableLayout;
    private RelativeLayout alarmoutChannelLayout;
    private RelativeLayout alarmoutTimeLayout;
    /**
     * Held as a plain View, since it only needs a listener and a visibility change.
     */
    private View snapChannelLayout;
    private ImageView enableBtn;
    private ImageView moreConfigBtn;
    private LinearLayout moreConfigLayout;
    private TextView channelChooseText;
    private TextView dejitterTime;
    private TextView levelText;
    private ImageView flashlightEnableBtn;
    private TextView flashlightDelayText;
    private ImageView recordEnableBtn;
    private TextView recordChannelText;
    private TextView recordTimeText;
    private ImageView alarmoutEnableBtn;
    private TextView alarmoutChannelText;
    private TextView alarmoutTimeText;
    private ImageView snaptEnableBtn;
    private TextView snapChannelText;
    private RelativeLayout channelChooseLayout;

    // Parses "mask HH:mm:ss-HH:mm:ss" into a time section
    private CFG_TIME_SECTION parseTimeSection(String timeSpan){
        CFG_TIME_SECTION timeSection = new CFG_TIME_SECTION();
        // Input must match the format openDetectTime builds, e.g. "1 08:00:00-18:30:00":
        // section[0]="1" becomes the mask, and section[1] splits on "-" into begin "08:00:00" and
        // end "18:30:00". Any other shape throws ArrayIndexOutOfBoundsException or
        // NumberFormatException.
        String[] section = timeSpan.split(" ");
        timeSection.dwRecordMask = Integer.valueOf(section[0]);
        String[] child = section[1].split("-");
        // Each side splits on ":" into hour, minute and second, so "18:30:00" gives nEndHour 18,
        // nEndMin 30, nEndSec 0.
        String[] section2 = child[0].split(":");
        String[] section3 = child[1].split(":");
        timeSection.nBeginHour = Integer.parseInt(section2[0]);
        timeSection.nBeginMin = Integer.parseInt(section2[1]);
        timeSection.nBeginSec = Integer.parseInt(section2[2]);
        timeSection.nEndHour = Integer.parseInt(section3[0]);
        timeSection.nEndMin = Integer.parseInt(section3[1]);
        timeSection.nEndSec = Integer.parseInt(section3[2]);
        return timeSection;
    }

    /**
     * Builds a label from channel indexes. Indexes at or past the end of the names array are
     * dropped first, so {0, 2, 5} with four names becomes name0, comma, name2. An empty array
     * gives "".
     */
    private String joinChannelNames(int[] usefulChannel, String[] channelNames){
        List<Integer> nusefulChannel = new ArrayList<>();
        for (int i = 0; i < usefulChannel.length; i++) {
            if(usefulChannel[i] < channelNames.length) {
                nusefulChannel.add(usefulChannel[i]);
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < nusefulChannel.size(); i++) {
            int intValue = nusefulChannel.get(i).intValue();
            // The comma resource goes after every name except the last, so there is no trailing
            // separator.
            if (i == nusefulChannel.size() - 1) {
                stringBuffer.append(channelNames[intValue]);
            } else {
                stringBuffer.append(channelNames[intValue] + getString(R.string.common_title_comma));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * motionInfo must arrive non-null in the "motionDetect" extra, because channelId is read from
     * it here.
     */
    private void loadIntentData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        // Channel names come from ChannelManager for this device, not from the intent; their count
        // controls whether the channel pickers are shown.
        channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
        alarmOutCount = getIntent().getIntExtra("alarmout_channel", 0);
        alarmOutNames = new String[alarmOutCount];
        channelId = motionInfo.nChannelID;
        // Alarm-output labels are the channel-number string plus a two-digit, one-based index,
        // e.g. a count of 3 gives "... 01", "... 02" and "... 03".
        for (int i = 0; i < alarmOutCount; i++) {
            String alarmname = getString(R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
            alarmOutNames[i] = alarmname;
        }
        // Replaces the field's initial true; a missing extra means the flashlight rows are hidden.
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", false);
    }

    /**
     * Opens DelaySettingActivity with the current value and allowed range. The chosen value comes
     * back as the "delay" extra and is handled by the last branch of onActivityResult, keyed on
     * requestCode 105 to 109. Does nothing when no config is loaded.
     */
    private void openDelaySetting(int requestCode, int duration, int min, int max, String configTitle) {
        if (motionInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, DelaySettingActivity.class);
            intent.putExtra("delay", duration);
            intent.putExtra("min", min);
            intent.putExtra("max", max);
            intent.putExtra("configTitle", configTitle);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * titleId goes out as the "type" extra: 100 for the channel picker, -1 for the record and
     * alarm-out pickers. The selection returns as "channelNum" for code 100 and as "usefulChannel"
     * for codes 101 and 102.
     */
    private void openChannelChooser(int titleId, String[] channels, int[] usefulChannel, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", titleId);
        intent.putExtra("channelNames", channels);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Unlike joinChannelNames, this separates names with a space and leaves a trailing space;
     * indexes past the end of channelNames are skipped.
     */
    private void showSnapChannels(int[] usefulChannel) {
        StringBuffer channelName = new StringBuffer();
        for (int i = 0; i < usefulChannel.length; i++) {
            int index = usefulChannel[i];
            if(index < channelNames.length) {
                channelName.append(channelNames[index] + " ");
            }
        }
        snapChannelText.setText(channelName.toString());
    }

    private void openSnapChannelChooser(int requestCode){
        // This local shadows the field; only the 112 case below fills it, so any other request
        // code sends null extras.
        String[] channelNames = null;
        int[] usefulChannel = null;
        Intent intent = new Intent();
        // Current selection is taken from the snapshot mask, so the picker opens with the channels
        // already chosen.
        CFG_ALARM_MSG_HANDLE event = motionInfo.stuEventHandler;
        switch (requestCode) {
            case 112:
                channelNames = this.channelNames;
                usefulChannel = BitMaskUtils.maskToIndexes(event.dwSnapshot);
                break;
        }
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * The four init hooks stay empty; all setup runs from onCreate through loadIntentData,
     * setupViews and refreshUi.
     */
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
     * Binds every row and routes taps to onClick by view id. The title's left image acts as back
     * and the right image as save.
     */
    private void setupViews() {
        TextView backText = findViewById(R.id.title_center);
        backText.setText(R.string.remote_type_video_detect_motion);
        ImageView backImage = findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        ImageView saveBtn = findViewById(R.id.title_right_image);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setBackgroundResource(R.drawable.title_save_btn);
        saveBtn.setOnClickListener(this);

        moreConfigLayout = findViewById(R.id.more_config_layout);
        channelChooseLayout = findViewById(R.id.channel_choose_layout);
        channelChooseText = findViewById(R.id.channel_choose_text);
        motionEnableLayout = findViewById(R.id.motion_enable_layout);
        enableBtn = findViewById(R.id.enable_btn);
        moreConfigBtn = findViewById(R.id.more_config_btn);
        moreConfigBtnLayout = findViewById(R.id.more_config_btn_layout);
        detectTimeLayout = findViewById(R.id.detect_time_layout);
        dejitterLayout = findViewById(R.id.dejitter_layout);
        dejitterTime = findViewById(R.id.dejitter_time);
        levelLayout = findViewById(R.id.level_layout);
        levelText = findViewById(R.id.level_text);
        regionLayout = findViewById(R.id.region_layout);
        flashlightEnableLayout = findViewById(R.id.flashlight_enable_layout);
        flashlightEnableBtn = findViewById(R.id.flashlight_enable_btn);
        flashlightTimeLayout = findViewById(R.id.flashlight_time_layout);
        flashlightDelayText = findViewById(R.id.flashlight_delay_time);
        // Held only as a local because nothing needs it after its listener is set; the same
        // applies to snaptLayout below.
        RelativeLayout recordEnableLayout = findViewById(R.id.record_enable_layout);
        recordEnableBtn = findViewById(R.id.record_enable_btn);
        recordChannelLayout = findViewById(R.id.record_channel_layout);
        recordChannelText = findViewById(R.id.record_channel_text);
        recordTimeLayout = findViewById(R.id.record_time_layout);
        recordTimeText = findViewById(R.id.record_time_text);
        alarmoutEnableLayout = findViewById(R.id.alarmout_enable_layout);
        alarmoutEnableBtn = findViewById(R.id.alarmout_enable_btn);
        alarmoutChannelLayout = findViewById(R.id.alarmout_channel_layout);
        alarmoutChannelText = findViewById(R.id.alarmout_channel_text);
        alarmoutTimeLayout = findViewById(R.id.alarmout_time_layout);
        alarmoutTimeText = findViewById(R.id.alarmout_time_text);
        View snaptLayout = findViewById(R.id.snapt_layout);
        snaptEnableBtn = findViewById(R.id.snapt_enable);
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = findViewById(R.id.snap_channel);

        // The snap-channel row gets its own listener because onClick has no branch for its id.
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSnapChannelChooser(112);
            }
        });

        channelChooseLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        moreConfigBtnLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        dejitterLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        flashlightEnableLayout.setOnClickListener(this);
        flashlightTimeLayout.setOnClickListener(this);
        recordEnableLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmoutEnableLayout.setOnClickListener(this);
        alarmoutChannelLayout.setOnClickListener(this);
        alarmoutTimeLayout.setOnClickListener(this);
        snaptLayout.setOnClickListener(this);
    }

    private void exitPage() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Nulling motionInfo turns every toggle and sub-screen opener into a no-op until a query
     * succeeds. The main enable button and the flashlight views keep their old state.
     */
    private void clearConfig(){
        motionInfo = null;
        dejitterTime.setText("");
        levelText.setText("");
        recordEnableBtn.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");
        alarmoutEnableBtn.setSelected(false);
        alarmoutChannelText.setText("");
        alarmoutTimeText.setText("");
        snaptEnableBtn.setSelected(false);
    }

    /**
     * The channel label is set even when no config is loaded, so the channel picker still shows
     * which channel failed.
     */
    private void refreshUi(){
        channelChooseText.setText(joinChannelNames(new int[]{channelId}, channelNames));

        if (motionInfo == null) {
            clearConfig();
        } else {
            //enable
            if (motionInfo.bEnable) {
                enableBtn.setSelected(true);
            } else {
                enableBtn.setSelected(false);
            }
            String second = getString(R.string.remote_second);
            //event handler
            CFG_ALARM_MSG_HANDLE event = motionInfo.stuEventHandler;
            dejitterTime.setText(String.valueOf(event.nEventLatch) + second);
            // With a region list, the first region's level is shown; otherwise the whole-frame
            // level is shown. onClick reads the same field when opening the editor.
            if (motionInfo.abDetectRegion) {
                levelText.setText(String.valueOf(motionInfo.stuRegion[0].nSenseLevel));
            } else {
                levelText.setText(String.valueOf(motionInfo.nSenseLevel));
            }
            if (flashLightEnabled) {
                flashlightEnableBtn.setSelected(event.bFlashEnable);
                flashlightDelayText.setText(String.valueOf(event.nFlashLatch) + second);
            } else {
                flashlightEnableLayout.setVisibility(View.GONE);
                flashlightTimeLayout.setVisibility(View.GONE);
            }
            recordEnableBtn.setSelected(event.bRecordEnable);
            // The record mask is converted to channel indexes and then to names; out-of-range bits
            // are dropped by joinChannelNames.
            recordChannelText.setText(joinChannelNames(BitMaskUtils.maskToIndexes(event.dwRecordMask), this.channelNames));
            recordTimeText.setText(String.valueOf(event.nRecordLatch) + second);
            // When the device reports no alarm outputs, all three alarm-out rows are hidden
            // instead of showing empty values.
            if(alarmOutNames.length == 0){
                alarmoutEnableLayout.setVisibility(View.GONE);
                alarmoutTimeLayout.setVisibility(View.GONE);
                alarmoutChannelLayout.setVisibility(View.GONE);
            } else {
                alarmoutEnableBtn.setSelected(event.bAlarmOutEn);
                alarmoutChannelText.setText(joinChannelNames(BitMaskUtils.maskToIndexes(event.dwAlarmOutMask), alarmOutNames));
                alarmoutTimeText.setText(String.valueOf(event.nAlarmOutLatch) + second);
            }
            showSnapChannels(BitMaskUtils.maskToIndexes(event.dwSnapshot));
            snaptEnableBtn.setSelected(event.bSnapshotEn);

            // With only one channel there is nothing to choose, so every channel picker row is
            // hidden.
            if (channelNames.length == 1) {
                channelChooseLayout.setVisibility(View.GONE);
                recordChannelLayout.setVisibility(View.GONE);
                alarmoutChannelLayout.setVisibility(View.GONE);
                snapChannelLayout.setVisibility(View.GONE);
            }
        }
    }

    private void toggleMotionEnable(){
        if (motionInfo != null) {
            // The new state is the inverse of what the button shows, so the button's selected flag
            // is what the screen treats as the current value.
            boolean enable = !enableBtn.isSelected() ? true : false;
            enableBtn.setSelected(enable);
            MotionDetectConfigurator.getInstance().setEnable(motionInfo, enable);
        }
    }

    /**
     * Only changes what is visible; motionInfo is not touched, but the panel cannot be opened
     * until a config is loaded.
     */
    private void toggleMoreConfig(){
        if (motionInfo != null) {
            if (moreConfigBtn.isSelected()) {
                moreConfigBtn.setSelected(false);
                moreConfigLayout.setVisibility(View.GONE);
            } else {
                moreConfigBtn.setSelected(true);
                moreConfigLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Flattens the 7-by-6 schedule grid into 42 strings, day by day, for DetectShowActivity under
     * request code 103. Requires stuTimeSection to hold at least 7 rows of 6 non-null sections.
     */
    private void openDetectTime(){
        if (motionInfo != null) {
            ArrayList<String> timeList = new ArrayList<>();
            CFG_TIME_SECTION[][] timeSection = motionInfo.stuTimeSection;
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 6; j++) {
                    // Locale.US keeps the digits ASCII so parseTimeSection can read them back;
                    // e.g. mask 1 and 8:00 to 18:30 give "1 08:00:00-18:30:00".
                    String timeSpan = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                            timeSection[i][j].dwRecordMask,
                            timeSection[i][j].nBeginHour,
                            timeSection[i][j].nBeginMin,
                            timeSection[i][j].nBeginSec,
                            timeSection[i][j].nEndHour,
                            timeSection[i][j].nEndMin,
                            timeSection[i][j].nEndSec
                    );
                    timeList.add(timeSpan);
                }
            }

            Intent intent = new Intent();
            intent.setClass(this, DetectShowActivity.class);
            intent.putStringArrayListExtra("time", timeList);
            startActivityForResult(intent, 103);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    private void openRegionArea(){
        if (motionInfo != null) {
            // Without a region list, a grid with zero rows or columns cannot be drawn, so an error
            // toast is shown instead of opening the editor.
            if (!motionInfo.abDetectRegion && (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0)) {
                showToastRes(R.string.common_msg_return_data_error, Toast.LENGTH_SHORT);
            } else {
                // channelId indexes the device's channel list, so it must be below that list's
                // size; the edited config returns under request code 104.
                List<ChannelInfo> channels = ChannelManager.getInstance().getChannelsByDevice(deviceId);
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").
                        withInt("channel_id", channels.get(channelId).getId())
                        .withSerializable("motionDetect", motionInfo).navigation(this, 104);
            }
        }
    }

    /**
     * Follows the same inverse-of-button pattern as toggleMotionEnable.
     */
    private void toggleFlashlight(){
        if (motionInfo != null) {
            boolean enable = !flashlightEnableBtn.isSelected() ? true : false;
            flashlightEnableBtn.setSelected(enable);
            MotionDetectConfigurator.getInstance().setFlashEnable(motionInfo, enable);
        }
    }

    private void toggleRecord(){
        if (motionInfo != null) {
            boolean enable = !recordEnableBtn.isSelected() ? true : false;
            recordEnableBtn.setSelected(enable);
            MotionDetectConfigurator.getInstance().setRecordEnable(motionInfo, enable);
        }
    }

    private void toggleAlarmout(){
        if (motionInfo != null) {
            boolean enable = !alarmoutEnableBtn.isSelected() ? true : false;
            alarmoutEnableBtn.setSelected(enable);
            MotionDetectConfigurator.getInstance().setAlarmOutEnable(motionInfo, enable);
        }
    }

    private void toggleSnap(){
        if (motionInfo != null) {
            boolean enable = !snaptEnableBtn.isSelected() ? true : false;
            snaptEnableBtn.setSelected(enable);
            MotionDetectConfigurator.getInstance().setSnapshotEnable(motionInfo, enable);
        }
    }

    /**
     * Shows progress and starts the save with this activity as listener; the one-argument onResult
     * hides the progress and re-enables saving.
     */
    private void saveConfig() {
        if(motionInfo != null && !saving){
            saving = true;
            showProgress(R.string.common_msg_save_cfg, false);
            MotionDetectConfigurator.getInstance().applyMotionConfig(device, channelId, motionInfo, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored in every branch, so a screen that returns without an
        // intent leaves the config unchanged.
        if (data != null) {
            // The label updates at once, but the fields refresh only when the query answers in the
            // four-argument onResult.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                showProgress(R.string.common_msg_get_cfg, false);
                channelId = data.getIntExtra("channelNum", 0);
                channelChooseText.setText(channelNames[channelId]);
                MotionDetectConfigurator.getInstance().queryMotionConfig(device, channelId, this);
            } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
                ArrayList<String> timeList = data.getStringArrayListExtra("time");
                // Rebuilds the full grid from the 42 returned strings; day i, slot j sits at i * 6
                // + j, so day 2 slot 3 is entry 15.
                CFG_TIME_SECTION[][] timeSection = new CFG_TIME_SECTION[7][6];
                if (timeList != null) {
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            int index = i * 6 + j;
                            String timeSpan = timeList.get(index);
                            timeSection[i][j] = parseTimeSection(timeSpan);
                        }
                    }
                }
                MotionDetectConfigurator.getInstance().setTimeSection(motionInfo, timeSection);
            } else if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
                CFG_MOTION_INFO newMotionInfo = (CFG_MOTION_INFO) data.getSerializableExtra("motionDetect");
                // Copies only the region bitmap from the edited copy. Which field is read depends
                // on whether the current config uses a region list.
                if (motionInfo.abDetectRegion) {
                    MotionDetectConfigurator.getInstance().setDetectRegion(motionInfo, newMotionInfo.stuRegion[0].byRegion);
                } else {
                    MotionDetectConfigurator.getInstance().setDetectRegion(motionInfo, newMotionInfo.byRegion);
                }
            } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                // Flags the record mask as present before writing it, so the new mask is carried
                // with the config.
                motionInfo.stuEventHandler.abRecordMask = true;
                MotionDetectConfigurator.getInstance().setRecordMask(motionInfo, usefulChannel);
                recordChannelText.setText(joinChannelNames(usefulChannel, channelNames));
            } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
                int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                MotionDetectConfigurator.getInstance().setAlarmOutMask(motionInfo, usefulChannel);
                alarmoutChannelText.setText(joinChannelNames(usefulChannel, alarmOutNames));
            } else if (requestCode == 112 && resultCode == Activity.RESULT_OK){
                if(data != null) {
                    CFG_ALARM_MSG_HANDLE event = motionInfo.stuEventHandler;
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // The current mask is passed along with the chosen indexes to build the new
                    // snapshot mask.
                    event.dwSnapshot = BitMaskUtils.indexesToMask(usefulChannel, event.dwSnapshot);
                    // The snapshot flag is raised only when at least one channel is chosen; an
                    // empty selection leaves it as it was.
                    if(usefulChannel.length > 0){
                        event.abSnapshot = true;
                    }
                    showSnapChannels(usefulChannel);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                int duration = 0;
                String second = getString(R.string.remote_second);
                if (data != null) {
                    duration = data.getIntExtra("delay", 0);
                }
                switch (requestCode) {
                    case 105:
                        dejitterTime.setText(duration + second);
                        MotionDetectConfigurator.getInstance().setEventLatch(motionInfo, duration);
                        break;
                    case 106:
                        // Sensitivity reuses the delay screen, but its label has no seconds unit.
                        levelText.setText(String.valueOf(duration));
                        MotionDetectConfigurator.getInstance().setSenseLevel(motionInfo, duration);
                        break;
                    case 107:
                        flashlightDelayText.setText(duration + second);
                        MotionDetectConfigurator.getInstance().setFlashLatch(motionInfo, duration);
                        break;
                    case 108:
                        recordTimeText.setText(duration + second);
                        MotionDetectConfigurator.getInstance().setRecordLatch(motionInfo, duration);
                        break;
                    case 109:
                        alarmoutTimeText.setText(duration + second);
                        MotionDetectConfigurator.getInstance().setAlarmOutLatch(motionInfo, duration);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the snap-channel row is handled by its own listener in
        // setupViews.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            exitPage();
        } else if (id == R.id.title_right_image) {
            saveConfig();
        } else if (id == R.id.channel_choose_layout) {
            openChannelChooser(100, channelNames, new int[]{channelId}, 100);
        } else if (id == R.id.motion_enable_layout) {
            toggleMotionEnable();
        } else if (id == R.id.more_config_btn_layout) {
            toggleMoreConfig();
        } else if (id == R.id.detect_time_layout) {
            openDetectTime();
        } else if (id == R.id.dejitter_layout) {
            if (motionInfo != null) {
                // The dejitter limit depends on dvrType: 100 when it equals 20, otherwise 600; the
                // lower bound is 0.
                int max = dvrType == 20 ? 100 : 600;
                openDelaySetting(105, motionInfo.stuEventHandler.nEventLatch, 0, max, getString(R.string.remote_dejitter));
            }
        } else if (id == R.id.level_layout) {
            if (motionInfo != null) {
                int duration;
                int max;
                int min = 0;
                // With a region list, sensitivity ranges from 0 to 100 and is read from the first
                // region; otherwise it ranges from 1 to 6.
                if (motionInfo.abDetectRegion) {
                    duration = motionInfo.stuRegion[0].nSenseLevel;
                    max = 100;
                } else {
                    duration = motionInfo.nSenseLevel;
                    min = 1;
                    max = 6;
                }
                openDelaySetting(106, duration, min, max, getString(R.string.remote_sensitivity));
            }
        } else if (id == R.id.region_layout) {
            openRegionArea();
        } else if (id == R.id.flashlight_enable_layout) {
            toggleFlashlight();
        } else if (id == R.id.flashlight_time_layout) {
            if (motionInfo != null) {
                // Flashlight and record delays share a 10 to 300 range, while alarm-out delay
                // below allows 0 to 300.
                openDelaySetting(107, motionInfo.stuEventHandler.nFlashLatch, 10, 300, getString(R.string.remote_delay));
            }
        } else if(id == R.id.record_enable_layout){
            toggleRecord();
        } else if(id == R.id.record_channel_layout){
            if(motionInfo != null){
                int[] recordMask = BitMaskUtils.maskToIndexes(motionInfo.stuEventHandler.dwRecordMask);
                openChannelChooser(-1, channelNames, recordMask, 101);
            }
        } else if(id == R.id.record_time_layout){
            if(motionInfo != null){
                openDelaySetting(108, motionInfo.stuEventHandler.nRecordLatch, 10, 300, getString(R.string.remote_delay));
            }
        } else if(id == R.id.alarmout_enable_layout){
            toggleAlarmout();
        } else if(id == R.id.alarmout_channel_layout){
            if(motionInfo != null){
                int[] alarmOutMask = BitMaskUtils.maskToIndexes(motionInfo.stuEventHandler.dwAlarmOutMask);
                openChannelChooser(-1, alarmOutNames, alarmOutMask, 102);
            }
        } else if(id == R.id.alarmout_time_layout){
            if(motionInfo != null){
                openDelaySetting(109, motionInfo.stuEventHandler.nAlarmOutLatch, 0, 300, getString(R.string.remote_delay));
            }
        } else if(id == R.id.snapt_layout){
            toggleSnap();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: intent data must be loaded and views bound before refreshUi reads
        // both.
        super.onCreate(savedInstanceState);
        ProviderLocator.getDMSSMainProvider().prepare();
        setContentView(R.layout.device_module_motiondetect_config);
        loadIntentData();
        setupViews();
        refreshUi();
    }

    @Override
    public void onResult(int state) {
        if (state == 0) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        } else if (state == -2147483623) {
            String errorInfo = ProviderLocator.getDMSSMainProvider().getErrorDescription(MotionDetectConfigActivity.this, 60005, "");
            showToast(getString(R.string.common_msg_no_permission) + "," + errorInfo, Toast.LENGTH_SHORT);
        } else {
            showToast(ProviderLocator.getDMSSMainProvider().getErrorDescription(MotionDetectConfigActivity.this, 60005, ""), Toast.LENGTH_SHORT);
        }
        // Runs for every outcome, so a failed save can be retried.
        hideProgress();
        saving = false;
    }

    @Override
    public void onResult(int state, LoginHandle device, int alarmOutCount, CFG_MOTION_INFO motionInfo) {
        // If the activity is closing, only the progress dialog is dismissed and the views are left
        // alone.
        if (isFinishing()) {
            hideProgress();
            return;
        }
        this.motionInfo = motionInfo;
        this.alarmOutCount = alarmOutCount;
        // Alarm-output labels are rebuilt from the new count even when the query failed.
        alarmOutNames = new String[this.alarmOutCount];
        for (int i = 0; i < this.alarmOutCount; i++) {
            String alarmName = getString(R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
            alarmOutNames[i] = alarmName;
        }

        if (state == 0) {
            refreshUi();
        } else {
            // On failure the config just stored is nulled again by clearConfig, disabling edits
            // until another channel query succeeds.
            clearConfig();
            showToast(
                    ProviderLocator.getDMSSMainProvider().getErrorDescription(MotionDetectConfigActivity.this, 60004, ""),
                    Toast.LENGTH_SHORT);
        }
        hideProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent through exitPage so it uses the same reverse transition as the title back
        // button, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
