/*
 * Edits the video-blind (shelter) detection settings of one device channel. onCreate takes the
 * device id, a CFG_SHELTER_INFO and the alarm-output count from intent extras, and refreshViews
 * shows them. Each tap then either flips a flag through BlindDetectManager or opens a chooser,
 * delay or time screen, and onActivityResult writes that screen's answer back into the same
 * object. shelterInfo is the one mutable config all handlers share. A successful query for another
 * channel replaces it, and clearConfig sets it to null, after which most edit handlers do nothing.
 * Saving sends that object through BlindDetectManager.saveConfig, and onSetResult reports the
 * outcome and releases the saving flag.
 */
package com.mm.android.direct.cctv.remoteconfig.blinddetect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.DelaySettingActivity;
import com.mm.android.direct.gdmssphone.DetectShowActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.cctv.shelter.ShelterQueryTask;
import com.mm.buss.cctv.shelter.ShelterSetTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlindDetectConfigActivity extends BaseActivity implements View.OnClickListener, ShelterQueryTask.Callback, ShelterSetTask.Callback {

    /**
     * Blocks a second save while one is pending. saveConfig sets it before the request, and only
     * onSetResult clears it.
     */
    private boolean saving = false;

    // 设备
    private Device device;
    // 视频遮挡参数
    private CFG_SHELTER_INFO shelterInfo;
    // 通道
    private int channelId;
    // 通道名
    private String[] channelNames;
    // 报警输出数量
    private int alarmOutCount;
    // 报警输出通道名
    private String[] alarmOutChannelNames;

    //**********************控件***************************

    // -->视图
    // 配置视图
    private LinearLayout moreConfigLayout;
    // 通道
    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;
    // 使能
    private RelativeLayout blindEnableLayout;
    private ImageView enableButton;
    // 更多配置
    private ImageView moreConfigButton;
    private RelativeLayout moreConfigButtonLayout;
    // 布防时间
    private RelativeLayout detectTimeLayout;
    // 启用录像
    private ImageView recordEnableButton;
    // 录像通道
    private RelativeLayout recordChannelLayout;
    private TextView recordChannelText;
    // 时间
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;
    // 报警输出
    private RelativeLayout alarmOutEnableLayout;
    private ImageView alarmOutEnableButton;
    // 报警输出通道
    private RelativeLayout alarmOutChannelLayout;
    private TextView alarmOutChannelText;
    // 延时
    private RelativeLayout alarmOutTimeLayout;
    private TextView alarmOutTimeText;
    // 抓拍
    private ImageView snapEnableButton;
    private View snapChannelLayout;
    private TextView snapChannelText;

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. CMD_CHANNEL is
     * also sent as the chooser's "type" extra, and CMD_SNAP_CHANNEL also serves as the switch key
     * in openSnapChannelChooser.
     */
    private static final int CMD_CHANNEL = 100;

    /**
     * Both open ChannelChooseActivity with type -1. Their results are turned back into bitmasks
     * through BlindDetectManager.
     */
    private static final int CMD_RECORD_CHANNEL = 101;
    private static final int CMD_ALARMOUT_CHANNEL = 102;
    private static final int CMD_TIME = 103;

    /**
     * Both come back from DelaySettingActivity with a "delay" extra and share the last branch of
     * onActivityResult.
     */
    private static final int CMD_RECORD_TIME = 108;
    private static final int CMD_ALARM_OUT_TIME = 109;
    private static final int CMD_SNAP_CHANNEL = 112;

    // --> 私有方法
    private CFG_TIME_SECTION parseTimeSection(String timeStr) {
        CFG_TIME_SECTION time = new CFG_TIME_SECTION();

        String str_bits;
        // Token 0 is the mask and token 1 is the range, so a doubled space would shift the tokens.
        String[] timeArray = timeStr.split(" ");
        str_bits = timeArray[0];
        time.dwRecordMask = Integer.valueOf(str_bits);

        String timeSection = timeArray[1];
        String[] section = timeSection.split("-");
        String[] start = section[0].split(":");
        String[] end = section[1].split(":");
        time.nBeginHour = Integer.parseInt(start[0]);
        time.nBeginMin = Integer.parseInt(start[1]);
        time.nBeginSec = Integer.parseInt(start[2]);

        time.nEndHour = Integer.parseInt(end[0]);
        time.nEndMin = Integer.parseInt(end[1]);
        time.nEndSec = Integer.parseInt(end[2]);
        return time;
    }

    // 拼接可用通道名称
    private String joinChannelNames(int[] usefulChannels, String[] channelNames) {
        // Indices at or above channelNames.length are skipped, so mask bits beyond the current
        // name list do not show. For example {0,2,5} with names {A,B,C} keeps 0 and 2 and gives
        // "A" + comma + "C". An empty input gives "".
        List<Integer> useChannelNames = new ArrayList<Integer>();
        for (int i = 0; i < usefulChannels.length; i++) {
            if (usefulChannels[i] < channelNames.length) {
                useChannelNames.add(usefulChannels[i]);
            }
        }

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < useChannelNames.size(); i++) {
            int index = useChannelNames.get(i);
            // The last kept name gets no separator, so the text never ends in a comma.
            if (i == useChannelNames.size() - 1) {
                ret.append(channelNames[index]);
            } else {
                ret.append(channelNames[index] + getString(R.string.common_title_comma));
            }
        }
        return ret.toString();
    }

    private void loadIntentData() {
        // 接收数据
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        // device is only handed on to the query and save calls; it is never read here. A missing
        // "deviceId" extra falls back to -1.
        device = DeviceDbManager.getInstance().getDeviceById(deviceId);
        // The starting config comes from the intent under the key "motionDetect". Every handler on
        // this screen edits this object.
        shelterInfo = (CFG_SHELTER_INFO) getIntent().getSerializableExtra("motionDetect");
        // The array's length drives later choices: one name hides the channel rows in
        // refreshViews, and every name lookup indexes into it.
        channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);

        // 外层界面传递报警输出数量,
        alarmOutCount = getIntent().getIntExtra("alarmout_channel", 0);

        // alarmOutCount 3 gives the channel label followed by " 01", " 02" and " 03". A count of 0
        // gives an empty array, which later hides the alarm-output rows.
        alarmOutChannelNames = new String[alarmOutCount];
        // 装载 通道名称
        channelId = shelterInfo.nChannelID;
        for (int i = 0; i < alarmOutCount; i++) {
            String channelName = getString(R.string.remote_chn_num) + " " + String.format("%02d", (i + 1));
            alarmOutChannelNames[i] = channelName;
        }
    }

    private void openDelaySetting(int request, int value, int min, int max, String title) {
        // With no config loaded, no delay screen opens. Otherwise the current value and its
        // min/max bounds are passed, and the reply comes back as "delay" in onActivityResult.
        if (shelterInfo == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", value);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        startActivityForResult(intent, request);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * titleData is the name list to pick from and check the indices already selected. requestCode
     * picks the onActivityResult branch that takes the reply.
     */
    private void openChannelChooser(int type, String[] titleData, int[] check, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", titleData);
        intent.putExtra("usefulChannel", check);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);

    }

    /**
     * Unlike joinChannelNames, names are separated by spaces and end with a trailing space.
     * Indices past the name list are skipped here too.
     */
    private void showSnapChannelNames(int[] bitmask) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < bitmask.length; i++) {
            int index = bitmask[i];
            if (index < channelNames.length) {
                str.append(channelNames[index] + " ");
            }
        }
        snapChannelText.setText(str.toString());
    }

    //****************************初始化控件********************************

    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_video_detect_blind);

        // 标题左按钮
        ImageView leftButton = (ImageView) findViewById(R.id.title_left_image);
        // Back arrow. onClick sends it to exitWithAnimation, the same path as the hardware back
        // key.
        leftButton.setBackgroundResource(R.drawable.title_btn_back);
        leftButton.setOnClickListener(this);

        // 标题右按钮
        ImageView rightButton = (ImageView) findViewById(R.id.title_right_image);
        // The right title image is shown and used as the save button, which onClick maps to
        // saveConfig.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.title_save_btn);
        rightButton.setOnClickListener(this);
        // 较多配置页面
        moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);
        channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(R.id.channel_choose_text);
        // 使能
        blindEnableLayout = (RelativeLayout) findViewById(R.id.blind_enable_layout);
        enableButton = (ImageView) findViewById(R.id.enable_btn);
        // 更多配置
        moreConfigButton = (ImageView) findViewById(R.id.more_config_btn);
        moreConfigButtonLayout = (RelativeLayout) findViewById(R.id.more_config_btn_layout);
        // 布防时间设置
        detectTimeLayout = (RelativeLayout) findViewById(R.id.detect_time_layout);
        // 启用录像
        RelativeLayout recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        recordEnableButton = (ImageView) findViewById(R.id.record_enable_btn);
        // 录像通道
        recordChannelLayout = (RelativeLayout) findViewById(R.id.record_channel_layout);
        recordChannelText = (TextView) findViewById(R.id.record_channel_text);
        // 录像时间
        recordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(R.id.record_time_text);
        // 启用报警输出
        alarmOutEnableLayout = (RelativeLayout) findViewById(R.id.alarmout_enable_layout);
        alarmOutEnableButton = (ImageView) findViewById(R.id.alarmout_enable_btn);
        // 联动报警输出
        alarmOutChannelLayout = (RelativeLayout) findViewById(R.id.alarmout_channel_layout);
        alarmOutChannelText = (TextView) findViewById(R.id.alarmout_channel_text);
        // 报警输出延时
        alarmOutTimeLayout = (RelativeLayout) findViewById(R.id.alarmout_time_layout);
        alarmOutTimeText = (TextView) findViewById(R.id.alarmout_time_text);
        // 抓拍
        View snapLayout = findViewById(R.id.snapt_layout);
        snapEnableButton = (ImageView) findViewById(R.id.snapt_enable);
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);

        // The snap channel row has its own listener. onClick has no case for its id, so routing it
        // through this would do nothing.
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSnapChannelChooser(CMD_SNAP_CHANNEL);
            }
        });

        // All other rows go through onClick, which tells them apart by view id.
        channelChooseLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        moreConfigButtonLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmOutEnableLayout.setOnClickListener(this);
        alarmOutChannelLayout.setOnClickListener(this);
        alarmOutTimeLayout.setOnClickListener(this);
        snapLayout.setOnClickListener(this);
    }

    private void openSnapChannelChooser(int type) {
        Intent intent = new Intent();
        // Only CMD_SNAP_CHANNEL fills these extras, so any other type would send null selection
        // and names. Unlike openChannelChooser, no "type" extra is put, and the type doubles as
        // the request code.
        int[] usefulChannelMask = null;
        String[] channelNames = null;
        CFG_ALARM_MSG_HANDLE motionDetectAlarm = shelterInfo.stuEventHandler;
        switch (type) {
            case CMD_SNAP_CHANNEL:
                usefulChannelMask = CommonUtils2.bitmaskToIndexArray(motionDetectAlarm.dwSnapshot);
                channelNames = this.channelNames;
                break;
        }
        intent.putExtra("usefulChannel", usefulChannelMask);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, type);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    //****************************准备刷新页面********************************

    private void exitWithAnimation() {
        // The transition is overridden right after finish so the back animation plays instead of
        // the default one.
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Drops the config so the edit handlers that check it do nothing until a query succeeds, and
     * blanks the action widgets so no old values stay on screen.
     */
    private void clearConfig() {
        //视频遮挡配置
        shelterInfo = null;
        // 启用录像
        recordEnableButton.setSelected(false);
        // 录像通道
        recordChannelText.setText("");
        // 录像时间
        recordTimeText.setText("");
        // 启用报警输出
        alarmOutEnableButton.setSelected(false);
        // 联动报警输出
        alarmOutChannelText.setText("");
        // 报警输出延时
        alarmOutTimeText.setText("");
        // 抓拍
        snapEnableButton.setSelected(false);
    }

    private void refreshViews() {
        // 更新通道
        channelChooseText.setText(joinChannelNames(new int[]{channelId}, channelNames));
        if (shelterInfo == null) {
            clearConfig();
            return;
        }

        if (shelterInfo.bEnable) {
            enableButton.setSelected(true);
        } else {
            enableButton.setSelected(false);
        }

        // The latch values are shown as the number plus this unit; nRecordLatch 10 shows as "10"
        // followed by the localized seconds text.
        String second = getString(R.string.remote_second);

        CFG_ALARM_MSG_HANDLE motionDetectAlarm = shelterInfo.stuEventHandler;
        // 启用录像
        boolean bRecordEnable = motionDetectAlarm.bRecordEnable;
        recordEnableButton.setSelected(bRecordEnable);
        // 录像通道
        int[] usefulChannels = CommonUtils2.bitmaskToIndexArray(motionDetectAlarm.dwRecordMask);
        recordChannelText.setText(joinChannelNames(usefulChannels, this.channelNames));
        // 录像时间
        recordTimeText.setText(String.valueOf(motionDetectAlarm.nRecordLatch) + second);

        // 隐藏报警输出
        if (alarmOutChannelNames.length == 0) {
            alarmOutEnableLayout.setVisibility(View.GONE);
            alarmOutTimeLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
        } else {
            // 启用报警输出
            alarmOutEnableButton.setSelected(motionDetectAlarm.bAlarmOutEn);
            // 联动报警输出
            alarmOutChannelText.setText(joinChannelNames(CommonUtils2.bitmaskToIndexArray(motionDetectAlarm.dwAlarmOutMask),
                    alarmOutChannelNames));
            // 报警输出延时
            alarmOutTimeText.setText(String.valueOf(motionDetectAlarm.nAlarmOutLatch) + second);
        }
        // 抓拍
        showSnapChannelNames(CommonUtils2.bitmaskToIndexArray(motionDetectAlarm.dwSnapshot));
        snapEnableButton.setSelected(motionDetectAlarm.bSnapshotEn);

        // A single-channel device has nothing to choose, so all channel pickers are hidden. This
        // is only reached when a config is loaded.
        if (channelNames.length == 1) {
            channelChooseLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    //****************************界面控件Click内部实现********************************

    private void toggleBlindEnable() {
        if (shelterInfo == null) {
            return;
        }

        // The new value is the widget's state flipped, not the stored field, so the button must
        // match the config. refreshViews keeps the two in step, and the other toggles below rely
        // on the same rule.
        boolean bEnable = !enableButton.isSelected();
        enableButton.setSelected(bEnable);
        BlindDetectManager.getInstance().setEnabled(shelterInfo, bEnable);
    }

    private void toggleMoreConfig() {
        if (shelterInfo == null) {
            return;
        }

        // Only shows or hides the extra settings panel; the config is not touched.
        if (moreConfigButton.isSelected()) {
            moreConfigButton.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigButton.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openDetectTimeEditor() {
        if (shelterInfo == null) {
            return;
        }

        // Flattens the 7x6 section grid row by row into 42 strings, where entry (i, j) sits at
        // i*6+j; for example (2, 3) is index 15. Locale.US keeps the digits in the form
        // parseTimeSection reads. stuTimeSection must have at least 7 rows of 6 non-null entries.
        ArrayList<String> time = new ArrayList<String>();
        CFG_TIME_SECTION times[][] = shelterInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String timeStr = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                                               times[i][j].dwRecordMask,
                                               times[i][j].nBeginHour, times[i][j].nBeginMin,
                                               times[i][j].nBeginSec, times[i][j].nEndHour,
                                               times[i][j].nEndMin, times[i][j].nEndSec);
                time.add(timeStr);
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", time);
        startActivityForResult(intent, CMD_TIME);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void toggleRecordEnable() {
        if (shelterInfo == null) {
            return;
        }

        boolean bRecordEnable = !recordEnableButton.isSelected();
        recordEnableButton.setSelected(bRecordEnable);
        BlindDetectManager.getInstance().setRecordEnabled(shelterInfo, bRecordEnable);
    }

    private void toggleAlarmOutEnable() {
        if (shelterInfo == null) {
            return;
        }

        boolean bAlarmOutEn = !alarmOutEnableButton.isSelected();
        alarmOutEnableButton.setSelected(bAlarmOutEn);
        BlindDetectManager.getInstance().setAlarmOutEnabled(shelterInfo, bAlarmOutEn);
    }

    private void toggleSnapshotEnable() {
        if (shelterInfo == null) {
            return;
        }

        boolean bSnapshotEn = !snapEnableButton.isSelected();
        snapEnableButton.setSelected(bSnapshotEn);
        BlindDetectManager.getInstance().setSnapshotEnabled(shelterInfo, bSnapshotEn);
    }

    private void saveConfig() {
        if (shelterInfo == null || saving) {
            return;
        }

        // The flag is set before the request goes out, so repeated taps on save are ignored until
        // onSetResult runs.
        saving = true;
        showProgressDialog(R.string.common_msg_save_cfg, false);
        BlindDetectManager.getInstance().saveConfig(device, channelId, shelterInfo, this);

    }

    //*********************************************************************

    @Override
    public void onSetResult(int result) {
        // 0 means success. One specific failure code gets the no-permission text added in front,
        // and all other codes show only the generic save-failure text, which ErrorMessages looks
        // up by code.
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else {
            if (result == -2147483623) { // 无权限设置
                showErrorToast(getString(R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20004, this),
                               0);
            } else {
                showErrorToast(ErrorMessages.getErrorMessage(20004, this), 0);
            }
        }

        // The dialog is dismissed and the flag reset whatever the result, so a failed save can be
        // retried.
        dismissProgressDialog();
        saving = false;
    }

    @Override
    public void onQueryResult(int result, LoginHandle handle, int alarmOutCount, CFG_SHELTER_INFO info) {

        // A reply that arrives while the activity is closing only dismisses the dialog and is
        // otherwise ignored.
        if (isFinishing()) {
            dismissProgressDialog();
            return;
        }

        // The config is stored before result is checked. On failure clearConfig then sets it back
        // to null.
        shelterInfo = info;
        // The alarm-output count reported by the query replaces the one from the intent, and the
        // names are rebuilt the same way as in loadIntentData.
        this.alarmOutCount = alarmOutCount;
        this.alarmOutChannelNames = new String[this.alarmOutCount];
        for (int i = 0; i < this.alarmOutCount; i++) {
            String channelName = getString(R.string.remote_chn_num) + " " + String.format("%02d", (i + 1));
            alarmOutChannelNames[i] = channelName;
        }

        if (result == 0) {
            refreshViews();
        } else {
            clearConfig();
            showErrorToast(ErrorMessages.getErrorMessage(20003, this), 0);
        }

        dismissProgressDialog();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as a chooser closed without a choice, is ignored for every
        // request code.
        if (data == null) {
            return;
        }

        // Switching channel throws away unsaved edits: the query reply in onQueryResult replaces
        // shelterInfo for the new channel. The label is updated at once, before that reply
        // arrives.
        if (requestCode == CMD_CHANNEL && resultCode == RESULT_OK) {
            showProgressDialog(R.string.common_msg_get_cfg, false);
            channelId = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelId]);
            BlindDetectManager.getInstance().queryConfig(device, channelId, this);

        } else if (requestCode == CMD_TIME && resultCode == RESULT_OK) {
            // The list is expected in the order openDetectTimeEditor wrote it, 42 strings with
            // entry (i, j) at index i*6+j. Fewer entries would throw.
            ArrayList<String> timeList = data.getStringArrayListExtra("time");
            CFG_TIME_SECTION[][] times = new CFG_TIME_SECTION[7][6];
            if (timeList != null) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 6; j++) {
                        String timeStr = timeList.get(i * 6 + j);
                        times[i][j] = parseTimeSection(timeStr);
                    }
                }
            }
            // A freshly built grid replaces the config's section array.
            BlindDetectManager.getInstance().setTimeSections(shelterInfo, times);
        } else if (requestCode == CMD_RECORD_CHANNEL && resultCode == RESULT_OK) {
            int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
            // The chosen indices become dwRecordMask, and the label is rebuilt from the same
            // indices.
            BlindDetectManager.getInstance().setRecordChannelMask(shelterInfo, usefulChannels);
            recordChannelText.setText(joinChannelNames(usefulChannels, channelNames));
        } else if (requestCode == CMD_ALARMOUT_CHANNEL && resultCode == RESULT_OK) {
            int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
            BlindDetectManager.getInstance().setAlarmOutChannelMask(shelterInfo, usefulChannels);
            alarmOutChannelText.setText(joinChannelNames(usefulChannels, alarmOutChannelNames));
        } else if (requestCode == CMD_SNAP_CHANNEL && resultCode == RESULT_OK) {
            if (data != null) {
                // The chosen indices become dwSnapshot. abSnapshot is set only when at least one
                // channel was picked; an empty choice leaves it as it was.
                CFG_ALARM_MSG_HANDLE motionDetectAlarm = shelterInfo.stuEventHandler;
                int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                motionDetectAlarm.dwSnapshot = CommonUtils2.indexArrayToBitmask(usefulChannel, motionDetectAlarm.dwSnapshot);
                if (usefulChannel.length > 0) {
                    motionDetectAlarm.abSnapshot = true;
                }
                showSnapChannelNames(usefulChannel);
            }
        } else if (resultCode == RESULT_OK) {
            // Handles the delay screens. A missing "delay" extra gives 0, which is still written
            // to the config.
            String second = getString(R.string.remote_second);
            int value = 0;
            if (data != null) {
                value = data.getIntExtra("delay", 0);
            }
            switch (requestCode) {
                case CMD_RECORD_TIME:
                    recordTimeText.setText(value + second);
                    BlindDetectManager.getInstance().setRecordLatch(shelterInfo, value);
                    break;
                case CMD_ALARM_OUT_TIME:
                    alarmOutTimeText.setText(value + second);
                    BlindDetectManager.getInstance().setAlarmOutLatch(shelterInfo, value);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each row's view id picks an action. Rows that read shelterInfo directly check it for
        // null first; the rest rely on the null checks inside the helpers.
        switch (v.getId()) {
            // 退出
            case R.id.title_left_image:
                exitWithAnimation();
                break;
            // 保存（右上角）
            case R.id.title_right_image:
                saveConfig();
                break;
            case R.id.channel_choose_layout:
                // 通道选择
                openChannelChooser(CMD_CHANNEL, channelNames, new int[]{channelId}, CMD_CHANNEL);
                break;
            // 启用视频遮挡
            case R.id.blind_enable_layout:
                toggleBlindEnable();
                break;
            // 更多配置
            case R.id.more_config_btn_layout:
                toggleMoreConfig();
                break;
            // 布防时间设置
            case R.id.detect_time_layout:
                openDetectTimeEditor();
                break;
            // 启用录像
            case R.id.record_layout:
                toggleRecordEnable();
                break;
            // 录像延时
            case R.id.record_time_layout:
                if (shelterInfo != null) {
                    // Record delay is limited to 10..300, while alarm-output delay below allows
                    // 0..300.
                    openDelaySetting(CMD_RECORD_TIME, shelterInfo.stuEventHandler.nRecordLatch, 10, 300, getString(R.string.remote_delay));
                }
                break;
            // 录像通道选择
            case R.id.record_channel_layout:
                if (shelterInfo != null) {
                    int[] usefulChannels = CommonUtils2.bitmaskToIndexArray(shelterInfo.stuEventHandler.dwRecordMask);
                    openChannelChooser(-1, channelNames, usefulChannels, CMD_RECORD_CHANNEL);
                }
                break;
            // 启用报警输出
            case R.id.alarmout_enable_layout:
                toggleAlarmOutEnable();
                break;
            // 报警输出延时设置
            case R.id.alarmout_time_layout:
                if (shelterInfo != null) {
                    openDelaySetting(CMD_ALARM_OUT_TIME, shelterInfo.stuEventHandler.nAlarmOutLatch, 0, 300, getString(R.string.remote_delay));
                }
                break;
            // 报警输出通道选择
            case R.id.alarmout_channel_layout:
                if (shelterInfo != null) {
                    int[] usefulChannels = CommonUtils2.bitmaskToIndexArray(shelterInfo.stuEventHandler.dwAlarmOutMask);
                    openChannelChooser(-1, alarmOutChannelNames, usefulChannels, CMD_ALARMOUT_CHANNEL);
                }
                break;
            case R.id.snapt_layout:
                toggleSnapshotEnable();
                break;
        }
    }

    //*******************************Activity life circle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The environment is set up before the layout is inflated. loadIntentData must run before
        // initViews and refreshViews, because refreshViews reads channelNames,
        // alarmOutChannelNames and shelterInfo.
        CommonUtils3.initAppEnvironment(this);
        setContentView(R.layout.blinddetect_config);

        loadIntentData();
        initViews();
        refreshViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the screen closes with the same animation as the title back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
