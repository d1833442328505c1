/*
 * Lets the user view and edit the configuration of one alarm-box alarm input on a device and send
 * it back through LocalAlarmDispatcher. onCreate reads the caller's extras, including a
 * CFG_LOCAL_EXT_ALARME_INFO kept in alarmInfo, builds the display names, binds the rows, and
 * queues Handler messages that fill the rows once the views exist. Switch rows keep their state in
 * the ImageView tag ("on" or "off"). Delay, channel and schedule choices come back from child
 * screens in onActivityResult and are written straight into alarmInfo.stuEventHandler. saveConfig
 * copies the switch tags into alarmInfo and calls setLocalExtAlarm, and query and save results
 * arrive through the AlarmListener callbacks registered in onResume. A "disconnect" broadcast
 * shows an alert that closes the page, held back until onResume if the page is paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.buss.cctv.localalarm.LocalAlarmDispatcher;
import com.mm.android.session.ProviderLocator;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmboxInActivity extends BaseMvpActivity implements LocalAlarmDispatcher.AlarmListener {

    private View channelLayout;
    private View startupLayout;
    private View detailLayout;
    private View detailParent;
    private View alarmInLayout;
    private View detectLayout;
    private View dejitterLayout;
    private View flashLightLayout;
    private View flashLightDelayLayout;
    private View recordLayout;
    private View recordDelayLayout;
    private View recordChannelLayout;
    private View alarmOutLayout;
    private View sensorLayout;
    private View alarmOutDelayLayout;
    private View alarmOutChannelLayout;
    private View snapLayout;
    private View snapChannelLayout;
    private TextView channelText;
    private ImageView startupImage;
    private ImageView detailImage;
    private TextView alarmInText;
    private TextView detectText;
    private TextView dejitterText;
    private ImageView sensorImage;
    private ImageView flashLightImage;
    private TextView flashLightDelayText;
    private ImageView recordImage;
    private TextView recordDelayText;
    private TextView recordChannelText;
    private ImageView alarmOutImage;
    private TextView alarmOutDelayText;
    private TextView alarmOutChannelText;
    private ImageView snapImage;
    private TextView snapChannelText;

    /**
     * Working copy of the alarm input configuration. Every edit on this page changes it in place,
     * and saveConfig sends it whole. onConfigLoaded replaces it with each fresh query result.
     */
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
    /**
     * Comes from the "alarmboxin" extra and is passed on only as the "showlist" extra when the
     * alarm channel chooser (108) opens.
     */
    private ArrayList<Integer> alarmInList;
    /**
     * Comes from the "alarmboxout" extra and is passed on only as the "showlist" extra when the
     * alarm output chooser (111) opens.
     */
    private ArrayList<Integer> alarmOutList;
    /**
     * Read only by the dejitter row, where a value of 20 lowers the allowed maximum from 600 to
     * 100.
     */
    private int dvrType;
    /**
     * Recomputed in loadInitialData. It stays true only when alarmInCount is above 1; with 0 or 1
     * it becomes false and updateVisibility hides the channel rows.
     */
    private boolean multipleAlarmIn = true;// 是否是多通道报警输入
    /**
     * Index into alarmBoxInNames and the channel passed to the dispatcher. A value of -1 is
     * changed to 0 before any refresh, so it can be used as an array index.
     */
    private int chooseChannel = 0;// 选择的报警通道
    /**
     * Selects only the label shown in the alarm input row. The configuration shown and saved is
     * the same whichever slot is chosen.
     */
    private int alarmInIndex = 0;// 选择要显示的报警输入（回显）
    /**
     * Sets the length of both alarmInNames and alarmBoxInNames.
     */
    private Integer alarmInCount = 0;// 向设备报警输入的个数
    /**
     * loadInitialData builds relay output names numbered 1 to alarmOutCount from this value.
     */
    private Integer alarmOutCount = 0;// 向设备申请报警输出的个数
    private Device device;
    private int deviceId;
    private DBHelper dbHelper;

    // 动画相关
    private Animation enterAnim;
    /**
     * Its end listener hides detailParent, so the detail panel stays visible until the exit
     * animation has finished.
     */
    private Animation exitAnim;
    // 通道名/报警输入名/报警输出名/报警盒输入名
    private String[] channelNames, alarmInNames,alarmOutNames,alarmBoxInNames;

    /**************** 网络事件监听 *************/
    private boolean showFlashLight = true;// 判断需不需要展示警号菜单项
    /**
     * Registered in onCreate and set to null once unregistered, so unregisterDisconnectReceiver
     * can be called more than once.
     */
    private DisconnectReceiver disconnectReceiver;
    /**
     * Set when a disconnect arrives while the page is paused, and cleared by onResume when the
     * deferred alert is shown.
     */
    private boolean disconnected = false;
    private ActivityState activityState;
    /**
     * Guards activityState and disconnected together, so a disconnect cannot fall between the
     * receiver's state check and onResume's flag check.
     */
    private byte[] stateLock = new byte[1];// 线程保护锁对象
    private enum ActivityState {
        Pause, Resume
    }
    /**
     * Shows a closing alert at once if the page is resumed, and otherwise records the disconnect
     * for onResume. Either way the receiver unregisters itself, so only the first disconnect is
     * handled.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showAlertDialog(R.string.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * Must run before loadInitialData and bindViews, because both read the ids, counts, lists and
     * alarmInfo set here. Integer extras that are absent fall back to the defaults given, for
     * example deviceId -1 and both counts 0.
     */
    private void loadArguments() {
        ProviderLocator.getMainProvider().init();

        dbHelper = new DBHelper();
        showFlashLight = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        alarmInList = getIntent().getIntegerArrayListExtra("alarmboxin");
        alarmOutList = getIntent().getIntegerArrayListExtra("alarmboxout");
        // Nothing here checks for null. Later code reads alarmInfo.stuEventHandler directly, so
        // the caller must supply this extra under the key "alamrNetInfo".
        alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO)getIntent().getSerializableExtra("alamrNetInfo");
        chooseChannel = getIntent().getIntExtra("chooseChannel",0);
        device = DeviceDbManager.getInstance().getDeviceById(deviceId);

        enterAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        exitAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);

        // Only the end of the exit animation matters. Hiding detailParent here, not in
        // toggleDetail, lets the collapse play before the panel disappears.
        exitAnim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 计算报警输入名字（索引从1开始）
     */
    private void buildAlarmInNames(int length) {
        // Builds 1-based, zero-padded names. With length 3 the entries are the prefix plus " 01",
        // " 02" and " 03", and length 0 gives an empty array. Locale.US keeps the digits ASCII
        // whatever the device locale.
        String prefix = getString(R.string.remote_alarm_in);
        alarmInNames = new String[length];
        for(int i = 0; i < length; i++) {
            String name = prefix + String.format(Locale.US," %02d", i+1);
            alarmInNames[i] = name;
        }
    }

    /**
     * 刷新页面显示（报警通道 channel，报警输入 slot）
     */
    private void refreshUi(int channel, int slot) {
        // Must run on the main thread after bindViews. channel indexes alarmBoxInNames, so it must
        // be below alarmInCount. slot only builds the alarm input label, so slot 0 shows " 01".
        // Every other value comes from alarmInfo.
        CFG_ALARM_MSG_HANDLE config = alarmInfo.stuEventHandler;
        channelText.setText(alarmBoxInNames[channel]);
        setSwitch(startupImage, alarmInfo.bEnable);
        alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US," %02d", slot+1));

        String second = getString(R.string.remote_second);
        // The detect row shows no summary; the schedule is shown only inside DetectShowActivity.
        detectText.setText("");
        // Each latch is shown as its number followed by the localized seconds suffix. For example,
        // nEventLatch 5 shows "5" plus that suffix.
        dejitterText.setText(config.nEventLatch + second);
        if (showFlashLight) {
            setSwitch(flashLightImage, config.bFlashEnable);
            flashLightDelayText.setText(config.nFlashLatch + second);
        } else {
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }
        setSwitch(recordImage, config.bRecordEnable);
        recordDelayText.setText(config.nRecordLatch + second);
        setRecordChannelText(BitMaskUtils.maskToIndexes(config.dwRecordMask));
        setSwitch(alarmOutImage, config.bAlarmOutEn);
        alarmOutDelayText.setText(config.nAlarmOutLatch + second);
        setAlarmOutChannelText(BitMaskUtils.maskToIndexes(config.dwExAlarmOutMask));
        setSnapChannelText(BitMaskUtils.maskToIndexes(config.dwSnapshot));
        setSwitch(snapImage, config.bSnapshotEn);
    }

    /**
     * 打开时间选择页面
     */
    private void openDelaySetting(int RequestCode, int time, int start, int end, String delay) {
        // Sends the current value and the allowed range min..max. DelaySettingActivity returns the
        // choice as "delay" under RequestCode, and onActivityResult writes it into the latch field
        // that matches 103 to 106.
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", time);
        intent.putExtra("min", start);
        intent.putExtra("max", end);
        intent.putExtra("configTitle", delay);
        startActivityForResult(intent, RequestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * 请求设备是否布防等信息
     */
    private void loadConfig(int channel, int slot, boolean bUseCache) {
        // With bUseCache false it shows progress and asks the dispatcher for the channel's
        // configuration. The answer arrives in onConfigLoaded, which hides the progress and
        // refreshes.
        if(!bUseCache) {
            showProgress(R.string.common_msg_wait, false);
            LocalAlarmDispatcher.getInstance().queryLocalExtAlarm(device, channel);
        } else {
            // With bUseCache true it reuses alarmInfo and only posts message 100. Because the
            // refresh is queued, it runs after onCreate has finished bindViews.
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                showFlashLight = false;
            }

            Message msg = new Message();
            // Maps -1 to 0 so that arg1 is a valid index into alarmBoxInNames when refreshUi runs.
            if(channel == -1 ) {
                channel = 0;
            }
            msg.what = 100;
            msg.arg1 = channel;
            msg.arg2 = slot;
            handler.sendMessage(msg);
        }
    }

    /**
     * 控件点击状态修改
     */
    private void toggleSwitch(ImageView image) {
        // Any tag other than "off" counts as on, so "on" becomes "off". The tag must already be
        // set, which refreshUi does through setSwitch, because getTag() is dereferenced without a
        // check.
        if (image.getTag().equals("off")) {
            image.setTag("on");
            image.setSelected(true);
        } else {
            image.setTag("off");
            image.setSelected(false);
        }
    }

    /**
     * Keeps the tag and the selected state in step, because saveConfig reads only the tag.
     */
    private void setSwitch(ImageView image, boolean on) {
        if(on) {
            image.setTag("on");
            image.setSelected(true);
        } else {
            image.setTag("off");
            image.setSelected(false);
        }
    }

    /**
     * 空格分割
     */
    private void parseTimeSection(String str, CFG_TIME_SECTION section) {
        // Reverses the format written by openDetectSettings, "mask HH:MM:SS-HH:MM:SS". For "1
        // 08:00:00-17:30:00" it sets dwRecordMask to 1, the begin time to 8/0/0 and the end time
        // to 17/30/0. A string without the space, the dash or three colon fields throws an index
        // or number format exception.
        String[] daySliceSegment = str.split(" ");
        section.dwRecordMask = Integer.parseInt(daySliceSegment[0]);
        String timeSegment = daySliceSegment[1];
        String[] timeSegments = timeSegment.split("-");
        String[] startTimeSegments = timeSegments[0].split(":");
        String[] endTimeSegments = timeSegments[1].split(":");
        section.nBeginHour = Integer.parseInt(startTimeSegments[0]);
        section.nBeginMin = Integer.parseInt(startTimeSegments[1]);
        section.nBeginSec = Integer.parseInt(startTimeSegments[2]);
        section.nEndHour = Integer.parseInt(endTimeSegments[0]);
        section.nEndMin = Integer.parseInt(endTimeSegments[1]);
        section.nEndSec = Integer.parseInt(endTimeSegments[2]);
    }

    private void applyTimeSections(ArrayList<String> timeSections) {
        // Fills 7 rows of 6 sections from a flat list in row-major order, reading element i*6+j.
        // For example, row 2, section 3 reads index 15. The list needs at least 42 entries in the
        // order openDetectSettings produced.
        CFG_TIME_SECTION[][] stuTimeSection = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for(int i = 0; i < 7; i++) {
            for(int j = 0; j < 6; j++ ) {
                parseTimeSection(timeSections.get(i*6 + j), stuTimeSection[i][j]);
            }
        }
    }

    /**
     * 设置录像通道选择数据
     */
    private void setRecordChannelText(int[] useful) {
        // Appends the channel name for each index, each followed by a space, and skips indexes at
        // or beyond channelNames.length. For example, indexes {0, 2} with two names give "name0 ".
        // channelNames must already be set.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < useful.length; i++) {
            int index = useful[i];
            if (index < channelNames.length) {
                sb.append(channelNames[index] + " ");
            }
        }
        recordChannelText.setText(sb.toString());
    }

    /**
     * 计算报警盒输入名字（索引从1开始）
     */
    private void buildAlarmBoxInNames(int length) {
        // Uses the same 1-based naming, so position n matches chooseChannel n; position 0 reads as
        // the prefix plus " 01".
        String prefix = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmBoxInNames = new String[length];
        for(int i = 0; i < length; i++) {
            String name = prefix + String.format(Locale.US," %02d", i+1);
            alarmBoxInNames[i] = name;
        }
    }

    /**
     * 弹出提示窗口，finish为true时点击后关闭页面
     */
    private void showAlertDialog(final int strId, final boolean finish) {
        // Posts to the UI thread and does nothing if the page is finishing. Exceptions raised
        // while building or showing the dialog are printed, not rethrown. The dialog is not
        // cancelable and has only a confirm button, which calls closePage when finish is true.
        runOnUiThread(new Runnable() {

            public void run() {
                if(isFinishing()) {
                    return ;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmboxInActivity.this)  .setMessage(strId)
                            .setCancelable(false)  .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {

                        public void onClick(CommonAlertDialog dialog, int which) {
                            if(finish) {
                                closePage();
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) ;
    }

    /**
     * 设置抓图通道选择数据
     */
    private void setSnapChannelText(int[] useful) {
        // Uses the same lookup and skip rule as setRecordChannelText, but writes to the snapshot
        // channel row.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < useful.length; i++) {
            int index = useful[i];
            if (index < channelNames.length) {
                sb.append(channelNames[index] + " ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

    /**
     * 设置报警输出通道选择数据
     */
    private void setAlarmOutChannelText(int[] useful) {
        // If no names exist yet, builds them from the given indexes. buildAlarmOutNames leaves the
        // array null for an empty list, and in that case the row text is left unchanged.
        if(alarmOutNames == null) {
            buildAlarmOutNames(useful);
        }

        if(alarmOutNames != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < useful.length; i++) {
                int index = useful[i];
                // Looks up by position in alarmOutNames. When the names were built from
                // 1..alarmOutCount, index 0 maps to the name ending " 01".
                if (index < alarmOutNames.length) {
                    sb.append(alarmOutNames[index] + " ");
                }
            }
            alarmOutChannelText.setText(sb.toString());
        }
    }

    /**
     * 打开通道选择页面或者报警通道/报警输入/录像通道/抓图通道/报警输出 页面
     */
    private void openChannelChooser(int RequestCode) {
        // Each request code sends its current selection as "usefulChannel" and the matching name
        // list as "channelNames". Codes 108 and 110 send one index with "type" 100. Codes 109, 111
        // and 112 send the indexes of the current mask, and 108 and 111 also pass a "showlist".
        // The chooser's answer returns to onActivityResult under the same code.
        int[] useful = null;
        String[] channels = null;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE config = alarmInfo.stuEventHandler;
        switch(RequestCode) {
            case 108://报警通道
                intent.putExtra("type", 100);
                intent.putExtra("showlist",alarmInList);
                useful = new int[] {chooseChannel};
                channels = alarmBoxInNames;
                break;
            case 110://报警输入
                intent.putExtra("type", 100);
                useful = new int[] {alarmInIndex};
                channels = alarmInNames;
                break;
            case 109:// 录像通道
                useful = BitMaskUtils.maskToIndexes(config.dwRecordMask);
                channels = channelNames;
                break;
            case 112:// 抓图通道
                useful = BitMaskUtils.maskToIndexes(config.dwSnapshot);
                channels = channelNames;
                break;
            case 111:// 报警输出
            {
                intent.putExtra("showlist", alarmOutList);
                useful = BitMaskUtils.maskToIndexes(config.dwExAlarmOutMask);
                channels = alarmOutNames;
                break;
            }
        }

        intent.putExtra("usefulChannel", useful);
        intent.putExtra("channelNames", channels);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent,RequestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * 计算继电器输出名字（索引从1开始）
     */
    private void buildAlarmOutNames(int[] channels) {
        // Builds names from the channel values, not their positions, so {1, 2} gives names ending
        // " 01" and " 02". An empty array leaves alarmOutNames as it was, which at first is null.
        int length = channels.length;
        if(length > 0) {
            String prefix = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[length];
            for(int i = 0; i < length; i++) {
                String name = prefix + String.format(Locale.US," %02d", channels[i]);
                alarmOutNames[i] = name;
            }
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindViews() {
        ((TextView)findViewById(R.id.title_center)).setText(R.string.remote_type_alarmbox_alarm_in);
        // Links each row to a request code (102 for the schedule, 103 to 106 for delays, 108 to
        // 112 for choosers) or to a switch toggle. It must follow setContentView and
        // loadInitialData, because the last check reads channelNames.
        ImageView back = (ImageView)findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                closePage();
            }
        });

        ImageView save = (ImageView)findViewById(R.id.title_right_image);
        save.setBackgroundResource(R.drawable.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                saveConfig();
            }
        });

        channelText = (TextView) findViewById(R.id.alarm_channel);
        channelLayout = findViewById(R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        startupImage = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(startupImage);
            }
        });

        detailImage = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleDetail();
            }
        });

        detailParent = findViewById(R.id.alarm_detail_parent);
        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openDetectSettings();
            }
        });

        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The dejitter range is 0 to 100 seconds when dvrType is 20, and 0 to 600
                // otherwise.
                int max = (20 == dvrType) ? 100 : 600;//设备防抖延迟秒数
                int latch = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, latch, 0, max, getString(R.string.remote_dejitter));
            }
        });
        // Hidden as soon as it is bound; refreshUi still fills its text.
        dejitterLayout.setVisibility(View.GONE);

        sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(sensorImage);
            }
        });
        sensorLayout.setVisibility(View.GONE);

        flashLightImage = (ImageView) findViewById(R.id.alarm_flash_light);
        flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(flashLightImage);
            }
        });

        flashLightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int latch = alarmInfo.stuEventHandler.nFlashLatch;
                // Flash delay range is 10 to 300 seconds.
                openDelaySetting(104, latch, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(recordImage);
            }
        });

        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int latch = alarmInfo.stuEventHandler.nRecordLatch;
                // Record delay range is 10 to 300 seconds.
                openDelaySetting(105, latch, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        alarmOutImage = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(alarmOutImage);
            }
        });

        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int latch = alarmInfo.stuEventHandler.nAlarmOutLatch;
                // Alarm output delay allows 0, unlike the flash and record delays; its range is 0
                // to 300 seconds.
                openDelaySetting(106, latch, 0, 300, getString(R.string.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(snapImage);
            }
        });

        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        // channelNames is filled by loadInitialData only when a device was found; if device is
        // null channelNames is still unset and the snap channel row is left as it is.
        if(channelNames != null && channelNames.length == 1) {
            // With a single channel there is nothing to choose, so the snapshot channel row is
            // hidden.
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新页面显示
     */
    private void updateVisibility() {
        // Runs from handler message 101. For a single alarm input it hides the channel rows and
        // gives the record delay row the table_last_item background.
        if (!multipleAlarmIn) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换“报警输入细节”的展开收缩状态
     */
    private void toggleDetail() {
        // Expands when the tag is "off": it shows the panel and plays the enter animation.
        // Otherwise it only starts the exit animation, and the exit listener hides the panel when
        // the animation ends.
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(enterAnim);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(exitAnim);
        }
    }

    /**
     * 打开“布防时间设置”页面
     */
    private void openDetectSettings() {
        ArrayList<String> times = new ArrayList<String>();
        // Flattens the 7-by-6 schedule into 42 strings in row-major order. For example, mask 1
        // from 8:00 to 17:30 becomes "1 08:00:00-17:30:00". DetectShowActivity returns the list as
        // "time" under code 102, and applyTimeSections parses it back.
        CFG_TIME_SECTION[][] stuTimeSection = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for(int i = 0; i < 7; i++) {
            for(int j = 0; j < 6; j++ ) {
                String timeSegment = String.format(Locale.US,"%d %02d:%02d:%02d-%02d:%02d:%02d",
                        stuTimeSection[i][j].dwRecordMask,
                        stuTimeSection[i][j].nBeginHour,
                        stuTimeSection[i][j].nBeginMin,
                        stuTimeSection[i][j].nBeginSec,
                        stuTimeSection[i][j].nEndHour,
                        stuTimeSection[i][j].nEndMin,
                        stuTimeSection[i][j].nEndSec);
                times.add(timeSegment);
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", times);
        startActivityForResult(intent, 102);

        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * 获取该页面需要的初始化数据
     */
    private void loadInitialData() {
        // Without a device it shows a timeout toast and leaves the names and channelNames unset.
        // Otherwise it queues message 101 and then the refresh from loadConfig. Both run in that
        // order after onCreate has finished bindViews.
        if(device == null) {
            showToastRes(R.string.common_msg_connect_timeout, 0);
        } else {
            if(alarmInCount > 1) {
                multipleAlarmIn = true;
            } else {
                multipleAlarmIn = false;
            }
            handler.sendEmptyMessage(101);

            // Builds output numbers 1 to alarmOutCount; for example, 3 gives {1, 2, 3}. A count of
            // 0 gives an empty array, so alarmOutNames stays null.
            int[] channels = new int[alarmOutCount];
            for(int i = 0; i < alarmOutCount; i++) {
                channels[i] = i + 1;
            }
            //初始化报警输入名字,报警通道名和报警输入通道名
            buildAlarmInNames(alarmInCount);
            buildAlarmBoxInNames(alarmInCount);
            buildAlarmOutNames(channels);
            channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
            loadConfig(chooseChannel, 0, true);
        }
    }

    /**
     * 保存所有数据
     */
    private void saveConfig() {
        showProgress(R.string.common_msg_wait, false);
        // Copies only the switch states. Delays, masks and the schedule were already written into
        // alarmInfo when the child screens returned. The progress shown here is hidden in
        // onSetResult3.
        CFG_ALARM_MSG_HANDLE config = alarmInfo.stuEventHandler;
        alarmInfo.bEnable = startupImage.getTag().equals("on");
        config.bFlashEnable = flashLightImage.getTag().equals("on");
        config.bRecordEnable = recordImage.getTag().equals("on");
        config.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        config.bSnapshotEn = snapImage.getTag().equals("on");

        // 设置报警输入
        LocalAlarmDispatcher.getInstance().setLocalExtAlarm(device, chooseChannel, alarmInfo);
    }

    private void clearExtras() {
    }

    private void release() {
        // Runs from both closePage and onDestroy. The receiver step has no effect the second time
        // because the field is cleared.
        dbHelper.close();
        clearExtras();
        unregisterDisconnectReceiver();
    }

    private void closePage() {
        // Releases resources before finishing, then plays the back transition.
        release();
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * 页面数据需要更新的地方
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 100:
                        int channel = msg.arg1;
                        int slot = msg.arg2;
                        refreshUi(channel, slot);
                        break;
                    case 101:
                        updateVisibility();
                        break;
                }
            }
        }
    };

    /**
     * Setup is done in onCreate, so the base-class hooks are left empty.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results count. "delay" is read for every code and defaults to 0 when no data
        // comes back.
        if (resultCode == Activity.RESULT_OK) {
            String second = getString(R.string.remote_second);
            int delay = 0;
            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }
            CFG_ALARM_MSG_HANDLE config = alarmInfo.stuEventHandler;
            int[] useful;
            switch (requestCode) {
                case 103:
                    dejitterText.setText(delay + second);
                    config.nEventLatch = delay;
                    break;
                case 104:
                    flashLightDelayText.setText(delay + second);
                    config.nFlashLatch = delay;
                    break;
                case 105:
                    recordDelayText.setText(delay + second);
                    config.nRecordLatch = delay;
                    break;
                case 106:
                    alarmOutDelayText.setText(delay + second);
                    config.nAlarmOutLatch = delay;
                    break;
                case 108:
                    if (data != null) {
                        // A new channel means a different configuration, so a fresh query is made.
                        // alarmInIndex is kept, and onConfigLoaded uses it for the label.
                        chooseChannel = data.getIntExtra("channelNum", 0);
                        //先请求其他信息（报警动作，联动通道等）作为回显信息
                        loadConfig(chooseChannel, alarmInIndex, false);
                    }
                    break;
                case 102: { //布防时间
                    if (data != null) {
                        ArrayList<String> timeSections = data.getStringArrayListExtra("time");
                        // The list replaces all 42 schedule sections in alarmInfo; it is sent to
                        // the device only when the user saves.
                        applyTimeSections(timeSections);
                    }
                    break;
                }
                case 109:
                    if (data != null) {
                        useful = data.getIntArrayExtra("usefulChannel");
                        // indexesToMask also receives the previous mask. The flag is set only when
                        // at least one index was chosen, and an empty choice leaves the flag as it
                        // was.
                        config.dwRecordMask = BitMaskUtils.indexesToMask(useful, config.dwRecordMask);
                        if(useful.length > 0) {
                            config.abRecordMask = true;
                        }
                        setRecordChannelText(useful);
                    }
                    break;
                case 110:
                    if (data != null) {
                        int slot = data.getIntExtra("channelNum", 0);
                        // Changing the slot only relabels the row. refreshUi then redraws from the
                        // same alarmInfo.
                        alarmInText.setText(alarmInNames[slot]);
                        alarmInIndex = slot;
                        refreshUi(chooseChannel, alarmInIndex);
                    }
                    break;
                case 112:
                    if (data != null) {
                        useful = data.getIntArrayExtra("usefulChannel");
                        config.dwSnapshot = BitMaskUtils.indexesToMask(useful, config.dwSnapshot);
                        if(useful.length > 0) {
                            config.abSnapshot = true;
                        }
                        setSnapChannelText(useful);
                    }
                    break;
                case 111:
                {
                    if (data != null) {
                        useful = data.getIntArrayExtra("usefulChannel");
                        // Works like the record case, using the alarm output mask and its flag.
                        // The row text is rebuilt through setAlarmOutChannelText.
                        config.dwExAlarmOutMask = BitMaskUtils.indexesToMask(useful, config.dwExAlarmOutMask);
                        if(useful.length > 0) {
                            config.abAlarmOutMask = true;
                        }
                        setAlarmOutChannelText(useful);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are loaded before the layout, the data before bindViews, and the receiver is
        // registered last. bindViews depends on channelNames, which loadInitialData sets.
        loadArguments();
        setContentView(R.layout.device_moudle_alarm_box_in_config);
        loadInitialData();
        bindViews();

        // 监听网络断开
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Runs the same release as closePage; a second run does not unregister the receiver again.
        release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        // The back key goes through closePage, so the release and back transition match the title
        // back button. The event is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            value = true;
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

    @Override
    protected void onPause() {
        // Marks the page paused under the lock, so a disconnect arriving from now on is deferred.
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    // 从锁屏或其它界面回传启动后检查是否断线，并弹出提示框
    @Override
    protected void onResume() {
        // Shows any disconnect alert that was deferred while paused, and clears the flag under the
        // same lock as the receiver.
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            if (disconnected) {
                disconnected = false;
                showAlertDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Sets this page as the dispatcher listener on every resume, so query and save results
        // reach it; onPause here does not clear it.
        LocalAlarmDispatcher.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    public void onConfigLoaded(int cmd, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO info) {
        // The code 0 means success. On success the whole alarmInfo is replaced, so edits that were
        // not saved are lost. The refresh is posted with the current chooseChannel and
        // alarmInIndex.
        hideProgress();
        if (cmd == 0) {
            alarmInfo = info;
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                showFlashLight = false;
            }
            Message msg = new Message();
            if (chooseChannel == -1) {
                chooseChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = chooseChannel;
            msg.arg2 = alarmInIndex;
            handler.sendMessage(msg);
        } else {
            showToastRes(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetResult3(int cmd) {
        // Hides the progress shown by saveConfig. Code 0 shows the success toast and any other
        // code shows the failure toast.
        hideProgress();
        if (cmd == 0) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToastRes(R.string.common_msg_save_cfg_failed, 0);
        }
    }
}
