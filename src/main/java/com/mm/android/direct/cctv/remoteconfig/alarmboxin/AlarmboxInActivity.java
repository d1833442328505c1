/*
 * Shows and edits the local external alarm configuration of one channel of an alarm box, then
 * sends it back to the device. initData reads counts, channel lists and a ready-made config object
 * from the intent. loadConfig builds the label tables and posts handler messages, so the first
 * render by updateViews happens after onCreate has bound the views. Switch rows only change their
 * "on"/"off" tags, while delay, time-section and channel editors write straight into alarmInfo
 * when they return through onActivityResult. saveConfig copies the switch tags in and hands the
 * config to LocalAlarmDispatcher, whose replies arrive through onConfigLoaded and onSetResult3. A
 * "disconnect" broadcast shows an exit dialog, and stateLock puts the dialog off until onResume if
 * the activity is paused.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmboxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.DelaySettingActivity;
import com.mm.android.direct.gdmssphone.DetectShowActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.cctv.localalarm.LocalAlarmDispatcher;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the dispatcher's listener so that query and save results reach this activity.
 * onResume registers it each time the activity comes to the front.
 */
public class AlarmboxInActivity extends BaseActivity implements LocalAlarmDispatcher.AlarmListener {
    /**
     * Each feature row pairs a clickable layout with an image or a text view. A switch image keeps
     * its state in a string tag of "on" or "off", and saveConfig reads that tag back rather than
     * the selected state.
     */
    private View alarmChannelLayout;
    private TextView alarmChannelText;
    private View alarmStartupLayout;
    private ImageView alarmStartupImage;
    private View alarmDetailLayout;
    private ImageView alarmDetailImage;
    private View alarmDetailParent;
    private View alarmInLayout;
    private TextView alarmInText;
    private View alarmDetectLayout;
    private TextView alarmDetectText;
    private View alarmDejitterLayout;
    private TextView alarmDejitterText;
    private View alarmSensorLayout;
    private ImageView alarmSensorImage;
    private View flashlightLayout;
    private ImageView flashlightImage;
    private View flashlightDelayLayout;
    private TextView flashlightDelayText;
    private View recordLayout;
    private ImageView recordImage;
    private View recordDelayLayout;
    private TextView recordDelayText;
    private View recordChannelLayout;
    private TextView recordChannelText;
    private View alarmOutLayout;
    private ImageView alarmOutImage;
    private View alarmOutDelayLayout;
    private TextView alarmOutDelayText;
    private View alarmOutChannelLayout;
    private TextView alarmOutChannelText;
    private View snapLayout;
    private ImageView snapImage;
    private View snapChannelChooseLayout;
    private TextView snapChannelText;

    private String[] channelNames;/* 录像通道名列表 */
    private String[] alarmInNames; /* 报警输入名字列表 */
    private String[] alarmOutNames; /* 报警输出名字列表 */
    /**
     * Labels for the box's alarm channels, indexed by chooseChannel. They use a different label
     * string from alarmInNames but the same 01-based numbering.
     */
    private String[] alarmInChannelNames;

    /**
     * pushOutAnim gets an end listener in initData that hides the detail panel, so the two
     * animations are not interchangeable.
     */
    private Animation pushInAnim;
    private Animation pushOutAnim;

    /**
     * Looked up by deviceId in initData. If it is null, loadConfig stops after a toast and the
     * name tables stay unbuilt.
     */
    private Device device;
    private int deviceId;
    /**
     * The initial true is overwritten in loadConfig, where it becomes true only when alarmInCount
     * is above 1.
     */
    private boolean isMultiAlarmIn = true; /* 是否支持多路报警输入 */

    private int chooseChannel = 0; /* 当前选中的报警通道 */
    private int alarmInChannel = 0; /* 当前的报警输入通道号 */
    /**
     * Working copy that starts as the intent extra and is replaced whole by onConfigLoaded.
     * onActivityResult edits it in place and saveConfig edits it again, so unsaved edits are lost
     * when the channel is switched.
     */
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Passed as the chooser's "showlist" extra, alarm-in for the channel switch and alarm-out for
     * the alarm-out picker. Either may be null if the intent lacks it.
     */
    private ArrayList<Integer> alarmInList = null;
    private ArrayList<Integer> alarmOutList = null;
    /**
     * Starts from the intent and is cleared when the loaded config reports abFlashEn as false.
     * Nothing here sets it back to true.
     */
    private boolean flashLightEnabled = true; // 是否支持补光灯

    private int dvrType;
    /**
     * Used only as the value of the chooser's "type" extra, never as a request code.
     */
    private static final int REQUEST_CODE_ADD_ALARMIN = 100;
    private static final int REQUEST_CODE_TIMESECTION = 102;
    private static final int REQUEST_CODE_EVENTLATCH = 103;
    private static final int REQUEST_CODE_FLASHLIGHT_DELAY = 104;
    private static final int REQUEST_CODE_RECORD_DELAY = 105;
    private static final int REQUEST_CODE_ALARMOUT_DELAY = 106;
    /**
     * Each request code selects one branch in onActivityResult, which decides which field of
     * alarmInfo the returned value updates.
     */
    private static final int REQUEST_CODE_RECORD_CHANNEL_SELECT = 109;
    private static final int REQUEST_CODE_ALARMOUT_CHANNEL_SELECT = 111;
    private static final int REQUEST_CODE_SNAP_CHANNEL_SELECT = 112;
    /**
     * 切换报警输入通道
     */
    private static final int REQUEST_CODE_SWITCH_ALARM_IN_CHANNEL = 110;
    /**
     * 切换通道
     */
    private static final int REQUEST_CODE_SWITCH_CHANNEL = 108;

    /**
     * Message kinds for the handler. The value 100 is also used by a request code, but the two
     * never meet because one travels through the handler and the other through activity results.
     */
    private static final int MSG_INIT_VIEW = 100;
    private static final int MSG_LAYOUT_VISIBILITY = 101;

    private enum ActivityState {
        Pause, Resume
    };

    /**
     * Null until the first onResume. A disconnect before then takes the non-paused branch and
     * shows the dialog at once.
     */
    private ActivityState activityState;
    /**
     * Set by the receiver while paused and consumed by onResume, so a disconnect seen in the
     * background is shown once the user returns.
     */
    private boolean disconnectedWhilePaused = false;
    /**
     * Used only as a monitor so that the receiver and the pause/resume callbacks read and write
     * activityState and disconnectedWhilePaused together.
     */
    private byte[] stateLock = new byte[1];
    private DisconnectReceiver disconnectReceiver;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because loadConfig needs the device, the counts and alarmInfo that
        // initData reads from the intent.
        initData();
        setContentView(R.layout.alarm_box_in_config);
        // Runs before initViews but only posts messages. The handler processes them after onCreate
        // returns, when initViews has bound the views. It also fills channelNames, which initViews
        // checks for the single-channel case.
        loadConfig();
        initViews();
        IntentFilter filter = new IntentFilter();
        // Listens for the app-wide "disconnect" action. The receiver unregisters itself after the
        // first one.
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }


    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * Messages that arrive once the activity is finishing are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case MSG_INIT_VIEW: {
                        // arg1 carries the alarm channel and arg2 the alarm-input channel, filled
                        // by loadAlarmInfo or onConfigLoaded.
                        int chooseChannel = msg.arg1;
                        int alarmInChannel = msg.arg2;
                        updateViews(chooseChannel, alarmInChannel);
                        break;
                    }
                    case MSG_LAYOUT_VISIBILITY:
                        updateLayoutVisibility();
                        break;
                }
            }
        }
    };

    private void initData() {
        CommonUtils3.initAppEnvironment(this);
        dbHelper = new DBHelper();
        // The defaults apply when the caller omits an extra: the flashlight is assumed present,
        // deviceId becomes -1 and the counts become 0.
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);

        alarmInList = getIntent().getIntegerArrayListExtra("alarmboxin");
        alarmOutList = getIntent().getIntegerArrayListExtra("alarmboxout");
        // The whole config arrives under this key exactly as spelled. loadAlarmInfo's init branch
        // dereferences it at once, so the caller must supply it.
        alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO) getIntent().getSerializableExtra("alamrNetInfo");

        chooseChannel = getIntent().getIntExtra("chooseChannel", 0);
        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        pushInAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        pushOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // Hiding the panel only when the slide-out ends keeps it on screen while the animation
        // plays, and toggleDetail relies on this.
        pushOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alarmDetailParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the shared delay editor with the current value and its allowed range. The chosen value
     * comes back in onActivityResult under "delay" with the same request code.
     */
    private void openDelaySetting(int requestCode, int delay, int minDelay, int maxDelay, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", minDelay);
        intent.putExtra("max", maxDelay);
        intent.putExtra("configTitle", title);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * With isInit true it renders alarmInfo as received. Otherwise it queries the device for
     * chooseChannel and leaves the rendering to onConfigLoaded, which repeats the init branch's
     * steps.
     */
    private void loadAlarmInfo(int chooseChannel, int alarmInChannel, boolean isInit) {
        if (!isInit) {
            showProgressDialog(R.string.common_msg_wait, false);
            LocalAlarmDispatcher.getInstance().queryLocalExtAlarm(device, chooseChannel);
        } else {
            // Once a config lacks abFlashEn, the flashlight rows are hidden for the rest of the
            // activity's life.
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message message = new Message();
            // A caller value of -1 is shown as channel 0. The mapping applies only to this message
            // and leaves the field unchanged.
            if (chooseChannel == -1) {
                chooseChannel = 0;
            }
            message.what = MSG_INIT_VIEW;
            message.arg1 = chooseChannel;
            message.arg2 = alarmInChannel;
            handler.sendMessage(message);
        }
    }

    /**
     * Flips between the "on" and "off" tags, and any tag other than "off" counts as on. The view
     * must already carry a tag, because getTag() is dereferenced.
     */
    private void toggleSwitch(ImageView button) {
        if (button.getTag().equals("off")) {
            button.setTag("on");
            button.setSelected(true);
        } else {
            button.setTag("off");
            button.setSelected(false);
        }
    }

    /**
     * Sets the tag and the selected state together, so what saveConfig reads matches what is
     * drawn.
     */
    private void setSwitch(ImageView button, boolean bChecked) {
        if (bChecked) {
            button.setTag("on");
            button.setSelected(true);
        } else {
            button.setTag("off");
            button.setSelected(false);
        }
    }

    private void parseTimeSection(String timeSection, CFG_TIME_SECTION time) {

        String[] result = timeSection.split(" ");

        time.dwRecordMask = Integer.parseInt(result[0]);

        String[] timeResult = result[1].split("-");

        String[] result1 = timeResult[0].split(":");
        String[] result2 = timeResult[1].split(":");

        time.nBeginHour = Integer.parseInt(result1[0]);
        time.nBeginMin = Integer.parseInt(result1[1]);
        time.nBeginSec = Integer.parseInt(result1[2]);
        time.nEndHour = Integer.parseInt(result2[0]);
        time.nEndMin = Integer.parseInt(result2[1]);
        time.nEndSec = Integer.parseInt(result2[2]);

    }

    /**
     * Writes the strings back into the 7 x 6 grid row by row, so entry i*6+j fills row i, slot j.
     * For example, index 13 fills row 2, slot 1. The list must hold at least 42 entries.
     */
    private void applyTimeSections(ArrayList<String> timeStrings) {
        CFG_TIME_SECTION[][] timeSections = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                parseTimeSection(timeStrings.get(i * 6 + j), timeSections[i][j]);
            }
        }

    }

    /**
     * Joins the names of the given channel indices, each followed by a space, and skips indices
     * past the end of channelNames. With names A, B, C and indices [0, 2] the text is "A C ".
     */
    private void setRecordChannelNames(int[] recordChannels) {
        StringBuffer channelNameText = new StringBuffer();
        for (int i = 0; i < recordChannels.length; i++) {
            int ch = recordChannels[i];
            if (ch < channelNames.length) {
                channelNameText.append(channelNames[ch] + " ");
            }
        }
        recordChannelText.setText(channelNameText.toString());
    }

    /**
     * Binds every row and its click action. Switch rows only change tags, while value rows open
     * editors whose results land in onActivityResult.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_type_alarmbox_alarm_in);
        // 返回键
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        // 保存按钮
        ImageView rightImageView = (ImageView) findViewById(R.id.title_right_image);
        rightImageView.setBackgroundResource(R.drawable.title_save_btn);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveConfig();
            }
        });

        alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
        alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(REQUEST_CODE_SWITCH_CHANNEL);
            }
        });

        alarmStartupImage = (ImageView) findViewById(R.id.alarm_startup);
        alarmStartupLayout = findViewById(R.id.alarm_startup_layout);
        alarmStartupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmStartupImage);
            }
        });

        alarmDetailImage = (ImageView) findViewById(R.id.alarm_detail);
        alarmDetailLayout = findViewById(R.id.alarm_detail_layout);
        alarmDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });

        alarmDetailParent = findViewById(R.id.alarm_detail_parent);

        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(REQUEST_CODE_SWITCH_ALARM_IN_CHANNEL);
            }
        });

        alarmDetectText = (TextView) findViewById(R.id.alarm_detect);
        alarmDetectLayout = findViewById(R.id.alarm_detect_layout);
        alarmDetectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openDetectSettings();
            }
        });

        alarmDejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        alarmDejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        alarmDejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dejitter range is 0 to 600 seconds, narrowed to 100 when the intent's
                // dvrType is 20.
                int maxDelay = 600;
                if (20 == dvrType) {
                    maxDelay = 100;
                }
                int delay = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(REQUEST_CODE_EVENTLATCH, delay, 0, maxDelay,
                        getString(R.string.remote_dejitter));
            }
        });
        // The dejitter and sensor rows keep their listeners but are hidden on this screen.
        alarmDejitterLayout.setVisibility(View.GONE);

        alarmSensorImage = (ImageView) findViewById(R.id.alarm_sensor);
        alarmSensorLayout = findViewById(R.id.alarm_sensor_layout);
        alarmSensorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmSensorImage);
            }
        });
        alarmSensorLayout.setVisibility(View.GONE);

        flashlightImage = (ImageView) findViewById(R.id.alarm_flash_light);
        flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightImage);
            }
        });

        flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nFlashLatch;
                // The flash delay may be set from 10 to 300 seconds. The record delay below uses
                // the same range, while the alarm-out delay starts at 0.
                openDelaySetting(REQUEST_CODE_FLASHLIGHT_DELAY, delay, 10, 300,
                        getString(R.string.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(recordImage);
            }
        });

        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(REQUEST_CODE_RECORD_DELAY, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(REQUEST_CODE_RECORD_CHANNEL_SELECT);
            }
        });

        alarmOutImage = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutImage);
            }
        });

        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(REQUEST_CODE_ALARMOUT_DELAY, delay, 0, 300, getString(R.string.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(REQUEST_CODE_ALARMOUT_CHANNEL_SELECT);
            }
        });

        snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toggleSwitch(snapImage);
            }
        });

        snapChannelChooseLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openChannelChooser(REQUEST_CODE_SNAP_CHANNEL_SELECT);
            }
        });

        // If loadConfig returned early, channelNames is null and the snapshot picker stays
        // visible.
        if (channelNames != null && channelNames.length == 1) {// 只有一个通道的情况下，隐藏抓拍的性能
            snapChannelChooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds 1-based labels. A count of 3 gives "<label> 01" to "<label> 03", and a count of 0
     * gives an empty array. Locale.US keeps the digits ASCII.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String name = getString(R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String num = name + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = num;
        }
    }


    /**
     * Renders alarmInfo into every row. chooseChannel indexes alarmInChannelNames, so it must be
     * below alarmInCount. The record, alarm-out and snapshot masks are turned into index arrays
     * for the name lists.
     */
    private void updateViews(int chooseChannel, int alarmInChannel) {
        CFG_ALARM_MSG_HANDLE alarmHandler = alarmInfo.stuEventHandler;
        alarmChannelText.setText(alarmInChannelNames[chooseChannel]);

        setSwitch(alarmStartupImage, alarmInfo.bEnable);

        alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInChannel + 1));
        String second = getString(R.string.remote_second);

        // The detect row shows no summary. Its time sections are edited on a separate screen that
        // openDetectSettings opens.
        alarmDetectText.setText("");

        alarmDejitterText.setText(String.valueOf(alarmHandler.nEventLatch) + second);

        // When the flashlight is not supported, both flashlight rows are hidden rather than
        // filled. Because nothing here shows them again, a later render cannot bring them back.
        if (flashLightEnabled) {
            setSwitch(flashlightImage, alarmHandler.bFlashEnable);
            flashlightDelayText.setText(alarmHandler.nFlashLatch + second);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }

        setSwitch(recordImage, alarmHandler.bRecordEnable);
        recordDelayText.setText(alarmHandler.nRecordLatch + second);
        setRecordChannelNames(CommonUtils2.bitmaskToIndexArray(alarmHandler.dwRecordMask));

        setSwitch(alarmOutImage, alarmHandler.bAlarmOutEn);
        alarmOutDelayText.setText(alarmHandler.nAlarmOutLatch + second);
        setAlarmOutChannelNames(CommonUtils2.bitmaskToIndexArray(alarmHandler.dwExAlarmOutMask));

        setSnapChannelNames(CommonUtils2.bitmaskToIndexArray(alarmHandler.dwSnapshot));
        setSwitch(snapImage, alarmHandler.bSnapshotEn);
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The dialog cannot be cancelled,
     * so the user must confirm, and with needReturn the confirm also leaves the activity. Errors
     * while showing the dialog are caught and printed.
     */
    private void showDialog(final int messageId, final boolean needReturn) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        new CommonAlertDialog.Builder(AlarmboxInActivity.this).setMessage(messageId)
                                .setCancelable4(false).setConfirmButton(R.string.common_confirm,
                                new CommonAlertDialog.OnButtonClickListener() {

                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        if (needReturn) {
                                            exitActivity();
                                        }
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Uses the same joining and bounds rule as setRecordChannelNames, applied to snapshot
     * channels.
     */
    private void setSnapChannelNames(int[] snapChannels) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < snapChannels.length; i++) {
            int ch = snapChannels[i];
            if (ch < channelNames.length) {
                buffer.append(channelNames[ch] + " ");
            }
        }
        snapChannelText.setText(buffer.toString());
    }

    /**
     * With a single alarm input the channel pickers are hidden. The record delay row becomes the
     * last visible row of its group, so it takes the last-item background.
     */
    private void updateLayoutVisibility() {
        if (!isMultiAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);

            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps alarm-out indices to names. If no names exist yet, they are built from the given array.
     * When that array is empty no names exist and the text is left unchanged. With names "<label>
     * 01" and "<label> 02", indices [1] give "<label> 02 ".
     */
    private void setAlarmOutChannelNames(int[] alarmChannels) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(alarmChannels);
        }

        if (alarmOutNames != null) {
            StringBuffer alarmChannelNameText = new StringBuffer();
            for (int i = 0; i < alarmChannels.length; i++) {
                int ch = alarmChannels[i];
                if (ch < alarmOutNames.length) {
                    alarmChannelNameText.append(alarmOutNames[ch] + " ");
                }
            }
            alarmOutChannelText.setText(alarmChannelNameText.toString());
        }
    }

    /**
     * Slides the detail panel in or out, with the tag on alarmDetailImage recording the state.
     * Hiding only starts the slide-out and leaves the GONE step to the animation listener from
     * initData.
     */
    private void toggleDetail() {

        if (alarmDetailImage.getTag().equals("off")) {
            alarmDetailImage.setTag("on");
            alarmDetailImage.setSelected(true);
            alarmDetailParent.setVisibility(View.VISIBLE);
            alarmDetailParent.startAnimation(pushInAnim);
        } else {
            alarmDetailImage.setTag("off");
            alarmDetailImage.setSelected(false);
            alarmDetailParent.startAnimation(pushOutAnim);
        }

    }

    /**
     * Labels for the alarm channel selector, one per alarm input and numbered from 01. Note that
     * this uses the box's alarm-in label rather than the plain alarm-in one.
     */
    private void buildAlarmInChannelNames(int alarmInCount) {
        String name = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmInChannelNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String num = name + String.format(Locale.US, " %02d", i + 1);
            alarmInChannelNames[i] = num;
        }
    }

    /**
     * Numbers the labels by the values in the array rather than by their positions. loadConfig
     * passes 1 to alarmOutCount, so index 0 reads "<label> 01". An empty array leaves
     * alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] alarmChannels) {
        int alarmCount = alarmChannels.length;
        if (alarmCount > 0) {
            String name = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[alarmCount];
            for (int i = 0; i < alarmCount; i++) {
                String num = name + String.format(Locale.US, " %02d", alarmChannels[i]);
                alarmOutNames[i] = num;
            }
        }
    }

    /**
     * Flattens the 7 x 6 section grid row by row into 42 strings, in the format parseTimeSection
     * reads back. For example, mask 3 from 00:00:00 to 23:59:59 becomes "3 00:00:00-23:59:59". The
     * edited list returns under "time" with REQUEST_CODE_TIMESECTION.
     */
    private void openDetectSettings() {
        ArrayList<String> timeStrings = new ArrayList<String>();
        CFG_TIME_SECTION[][] timeSections = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                timeStrings.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", timeSections[i][j].dwRecordMask,
                        timeSections[i][j].nBeginHour, timeSections[i][j].nBeginMin, timeSections[i][j].nBeginSec,
                        timeSections[i][j].nEndHour, timeSections[i][j].nEndMin, timeSections[i][j].nEndSec));
            }

        }
        Intent intent = new Intent();
        intent.setClass(AlarmboxInActivity.this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeStrings);
        startActivityForResult(intent, REQUEST_CODE_TIMESECTION);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Opens the shared channel picker with the current selection as "usefulChannel" and the labels
     * as "channelNames". The two alarm-in modes pass a single current index plus the "type"
     * marker. The channel-switch and alarm-out modes also pass "showlist". The record and snapshot
     * selections start from their masks. An unknown code sends both extras as null.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] useChannel = null;
        String[] channels = null;
        CFG_ALARM_MSG_HANDLE alarmHandler = alarmInfo.stuEventHandler;
        switch (requestCode) {
            case REQUEST_CODE_SWITCH_ALARM_IN_CHANNEL:
                intent.putExtra("type", REQUEST_CODE_ADD_ALARMIN);
                useChannel = new int[]{alarmInChannel};
                channels = alarmInNames;
                break;
            case REQUEST_CODE_RECORD_CHANNEL_SELECT:
                useChannel = CommonUtils2.bitmaskToIndexArray(alarmHandler.dwRecordMask);
                channels = channelNames;
                break;
            case REQUEST_CODE_SWITCH_CHANNEL:
                intent.putExtra("type", REQUEST_CODE_ADD_ALARMIN);
                intent.putExtra("showlist", alarmInList);
                useChannel = new int[]{chooseChannel};
                channels = alarmInChannelNames;
                break;
            case REQUEST_CODE_ALARMOUT_CHANNEL_SELECT:
                intent.putExtra("showlist", alarmOutList);
                useChannel = CommonUtils2.bitmaskToIndexArray(alarmHandler.dwExAlarmOutMask);
                channels = alarmOutNames;
                break;
            case REQUEST_CODE_SNAP_CHANNEL_SELECT:
                useChannel = CommonUtils2.bitmaskToIndexArray(alarmHandler.dwSnapshot);
                channels = channelNames;
                break;

        }
        intent.putExtra("usefulChannel", useChannel);
        intent.putExtra("channelNames", channels);
        intent.setClass(AlarmboxInActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Prepares the name tables and triggers the first render. With no device it shows a timeout
     * toast and returns, leaving the names and the views unfilled.
     */
    private void loadConfig() {
        if (device == null) {
            showToastById(R.string.common_msg_connect_timeout);
            return;
        }
        if (alarmInCount > 1) {
            isMultiAlarmIn = true;
        } else {
            isMultiAlarmIn = false;
        }

        // Posted rather than run, because the views are bound only later in onCreate. The handler
        // runs it after onCreate returns.
        handler.sendEmptyMessage(MSG_LAYOUT_VISIBILITY);

        // Alarm-out numbers are 1-based, so alarmOutCount 3 gives [1, 2, 3] and labels 01 to 03.
        int[] alarmChannels = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++) {
            alarmChannels[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmInChannelNames(alarmInCount);
        buildAlarmOutNames(alarmChannels);

        channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
        // Renders the intent's config with alarm input 0 selected, without querying the device.
        loadAlarmInfo(chooseChannel, 0, true);
    }

    /**
     * Only the switch states are copied here. Delays, masks and time sections were written into
     * alarmInfo as each editor returned. The progress dialog stays up until onSetResult3 dismisses
     * it.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE alarmHandler = alarmInfo.stuEventHandler;
        alarmInfo.bEnable = alarmStartupImage.getTag().equals("on");

        alarmHandler.bFlashEnable = flashlightImage.getTag().equals("on");
        alarmHandler.bRecordEnable = recordImage.getTag().equals("on");
        alarmHandler.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        alarmHandler.bSnapshotEn = snapImage.getTag().equals("on");
        LocalAlarmDispatcher.getInstance().setLocalExtAlarm(device, chooseChannel, alarmInfo);
    }

    private void release() {

    }

    /**
     * Runs from both exitActivity and onDestroy. The receiver step tolerates a second call because
     * the field is nulled after unregistering.
     */
    private void cleanup() {
        dbHelper.close();
        release();
        unregisterDisconnectReceiver();
    }

    /**
     * Shared exit path for the back icon, the back key and the disconnect dialog. It releases
     * resources before finishing and plays the reverse slide transition.
     */
    private void exitActivity() {
        cleanup();
        AlarmboxInActivity.this.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Clearing the field makes a second call do nothing. On Android, unregistering the same
     * receiver twice throws IllegalArgumentException.
     */
    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * Dispatcher callback for queryLocalExtAlarm, where result 0 means success. On success the new
     * config replaces alarmInfo and the render is posted as in loadAlarmInfo's init branch. On
     * failure the previous config and views stay.
     */
    @Override
    public void onConfigLoaded(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
        dismissProgressDialog();
        if (result == 0) {
            this.alarmInfo = alarmInfo;
            if (!this.alarmInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message message = new Message();
            if (chooseChannel == -1) {
                chooseChannel = 0;
            }
            message.what = MSG_INIT_VIEW;
            message.arg1 = chooseChannel;
            message.arg2 = alarmInChannel;
            handler.sendMessage(message);
        } else {
            showToastById(R.string.common_msg_get_cfg_failed);
        }
    }

    /**
     * Dispatcher callback for setLocalExtAlarm. It only reports success or failure and leaves
     * alarmInfo as sent.
     */
    @Override
    public void onSetResult3(int result) {
        dismissProgressDialog();
        if (result == 0) {
            showToastById(R.string.common_msg_save_cfg_success);
        } else {
            showToastById(R.string.common_msg_save_cfg_failed);
        }
    }

    /**
     * Acts only on RESULT_OK, so a cancelled editor changes nothing. "delay" defaults to 0 when
     * the data or the extra is missing, and each delay case updates both the label and the
     * matching field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String second = getString(R.string.remote_second);
            int delay = 0;
            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }
            CFG_ALARM_MSG_HANDLE alarmHandler = alarmInfo.stuEventHandler;
            switch (requestCode) {
                case REQUEST_CODE_EVENTLATCH:
                    alarmDejitterText.setText(delay + second);
                    alarmHandler.nEventLatch = delay;
                    break;
                case REQUEST_CODE_FLASHLIGHT_DELAY:
                    flashlightDelayText.setText(delay + second);
                    alarmHandler.nFlashLatch = delay;
                    break;
                case REQUEST_CODE_TIMESECTION:
                    if (data != null) {
                        ArrayList<String> timeStrings = data.getStringArrayListExtra("time");
                        applyTimeSections(timeStrings);
                    }
                    break;
                case REQUEST_CODE_SWITCH_CHANNEL:
                    if (data != null) {
                        // Switching the box channel reloads that channel's config from the device
                        // while keeping the current alarm-input channel.
                        chooseChannel = data.getIntExtra("channelNum", 0);
                        loadAlarmInfo(chooseChannel, alarmInChannel, false);
                    }
                    break;

                case REQUEST_CODE_RECORD_CHANNEL_SELECT:
                    if (data != null) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        // Stores the selection as a mask. The matching ab flag is set only when at
                        // least one channel was chosen and is never cleared here. The alarm-out
                        // and snapshot branches follow the same rule.
                        alarmHandler.dwRecordMask = CommonUtils2.indexArrayToBitmask(channels, alarmHandler.dwRecordMask);
                        if (channels.length > 0) {
                            alarmHandler.abRecordMask = true;
                        }
                        setRecordChannelNames(channels);
                    }
                    break;
                case REQUEST_CODE_RECORD_DELAY:
                    recordDelayText.setText(delay + second);
                    alarmHandler.nRecordLatch = delay;
                    break;
                case REQUEST_CODE_SWITCH_ALARM_IN_CHANNEL:
                    if (data != null) {
                        // The local variable shadows the field, so the re-render reads the fields
                        // through AlarmboxInActivity.this.
                        int chooseChannel = data.getIntExtra("channelNum", 0);
                        alarmInText.setText(alarmInNames[chooseChannel]);
                        alarmInChannel = chooseChannel;
                        updateViews(AlarmboxInActivity.this.chooseChannel, AlarmboxInActivity.this.alarmInChannel);
                    }
                    break;
                case REQUEST_CODE_ALARMOUT_CHANNEL_SELECT:
                    if (data != null) {
                        int[] values = data.getIntArrayExtra("usefulChannel");
                        alarmHandler.dwExAlarmOutMask = CommonUtils2
                                .indexArrayToBitmask(values, alarmHandler.dwExAlarmOutMask);
                        if (values.length > 0) {
                            alarmHandler.abAlarmOutMask = true;
                        }
                        setAlarmOutChannelNames(values);
                    }
                    break;
                case REQUEST_CODE_SNAP_CHANNEL_SELECT:
                    if (data != null) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        alarmHandler.dwSnapshot = CommonUtils2.indexArrayToBitmask(channels, alarmHandler.dwSnapshot);
                        if (channels.length > 0) {
                            alarmHandler.abSnapshot = true;
                        }
                        setSnapChannelNames(channels);
                    }
                    break;

                case REQUEST_CODE_ALARMOUT_DELAY:
                    alarmOutDelayText.setText(delay + second);
                    alarmHandler.nAlarmOutLatch = delay;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the disconnect dialog, which exits on confirm, or defers it while the activity is
     * paused.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        disconnectedWhilePaused = true;
                    } else {
                        showDialog(R.string.dev_state_disconnected, true);
                    }
                }
                // Unregisters after the first disconnect, so later broadcasts show no further
                // dialogs.
                unregisterDisconnectReceiver();
            }
        }
    }

    @Override
    protected void onDestroy() {
        cleanup();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key takes the same exit path as the title bar icon and is consumed, so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            // Written under stateLock so that a receiver checking the state sees either the paused
            // or the resumed value together with the flag.
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // Shows a disconnect that arrived while paused once the activity is visible again,
            // then clears the flag so it appears only once.
            if (disconnectedWhilePaused) {
                disconnectedWhilePaused = false;
                showDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Registered on every resume so that dispatcher callbacks go to this activity instance.
        LocalAlarmDispatcher.getInstance().setAlarmListener(this);
        super.onResume();
    }
}
