/*
 * Loads one device channel's network-monitor-abort alarm configuration from the launching intent,
 * shows its switches, delays and channel lists, lets the user edit them, and sends the edited
 * structure back through NetMonitorAbortDispatcher. onCreate runs initParams, then loadConfig,
 * which only queues handler messages, then initViews11; the queued messages render the screen once
 * onCreate has returned. Sub-screens started with request codes 102 to 112 return through
 * onActivityResult, which writes delays, masks and time sections straight into
 * netMonitorInfo.stuEventHandler. saveConfig then copies the switch tags into that same object and
 * submits it. The dispatcher answers through onAbortInfo and onSetResult2, and a "disconnect"
 * broadcast produces one closing alert, deferred until onResume while the page is paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline;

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
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortDispatcher;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmIpcOutlineActivity extends BaseMvpActivity implements NetMonitorAbortDispatcher.AbortListener {
    private ImageView startupSwitch;
    private View startupLayout;

    private ImageView detailSwitch;
    private View detailLayout;
    private View detailParent;

    private TextView detectText;
    private View detectLayout;
    private TextView alarmDejitterText;
    private View alarmDejitterLayout;
    private View sensorLayout;
    private ImageView sensorSwitch;

    private View flashLightLayout;
    private ImageView flashLightSwitch;
    private View flashLightDelayLayout;
    private TextView flashLightDelayText;

    private ImageView recordSwitch;
    private View recordLayout;
    private View recordDelayLayout;
    private TextView recordDelayText;

    private View recordChannelLayout;
    private TextView recordChannelText;

    private ImageView alarmOutSwitch;
    private View alarmOutLayout;
    private View alarmOutDelayLayout;
    private TextView alarmOutDelayText;

    private View alarmOutChannelLayout;
    private TextView alarmOutChannelText;

    private View snapLayout;
    private TextView snapChannelText;
    private View snapChannelLayout;
    private ImageView snapSwitch;

    private TextView alarmInText;
    private TextView channelText;
    private View channelLayout;
    private View alarmInLayout;

    private int dvrType;
    private int deviceId;
    private Device device;
    private CFG_NET_MONITOR_ABORT_INFO netMonitorInfo;

    private Animation pushInAnimation;
    private Animation pushOutAnimation;

    private String[] alarmInNames;
    private String[] alarmOutNames;
    private String[] channelNames;
    /**
     * Index of the device channel being edited; it indexes channelNames and is the channel passed
     * to queryAndAbort and abortNetMonitor.
     */
    private int selectedChannel = 0;
    /**
     * Index into alarmInNames of the alarm input shown; changing it only relabels the screen and
     * re-renders the same netMonitorInfo.
     */
    private int alarmInChannel = 0;
    /**
     * Set by loadConfig from alarmInCount; when false, updateLayoutVisibility hides the
     * channel-selection rows.
     */
    private boolean multiAlarmIn = true;

    private DisconnectReceiver disconnectReceiver;

    private DBHelper dbHelper;

    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;

    /**
     * Starts from the "flashLightInfo" extra and is cleared when the loaded config reports
     * abFlashEn false; nothing here sets it back to true.
     */
    private boolean flashLightEnabled = true;

    private ActivityState activityState;
    /**
     * Set by DisconnectReceiver when the broadcast arrives while paused, so that onResume shows
     * the alert later.
     */
    private boolean disconnectedWhilePaused = false;
    /**
     * Used only as a monitor, so activityState and disconnectedWhilePaused change together between
     * the receiver and onPause/onResume.
     */
    private byte[] stateLock = new byte[1];

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * queued messages are handled after the current callback, such as onCreate, returns. Message
     * 100 renders the config for channel arg1 and alarm input arg2, and message 101 applies the
     * single-input layout; both are dropped once the activity is finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 100:
                    int chn = msg.arg1;
                    int alarmIn = msg.arg2;
                    showAlarmConfig(chn, alarmIn);
                    break;
                case 101:
                    updateLayoutVisibility();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads every launch extra with a default: deviceId defaults to -1, counts to 0, and the flash
     * row to shown. It then looks up the Device. The config object comes from the "alamrNetInfo"
     * extra as sent, and nothing here checks it for null.
     */
    private void initParams() {
        ProviderLocator.getMainProvider().prepare();
        dbHelper = new DBHelper();
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        netMonitorInfo = (CFG_NET_MONITOR_ABORT_INFO)getIntent().getSerializableExtra("alamrNetInfo");
        selectedChannel = getIntent().getIntExtra("chooseChannel", 0);
        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);

        pushInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        pushOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // The push-out animation leaves detailParent visible while it plays, and this listener
        // hides the panel only when it ends, so the slide-out is seen before the views collapse.
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds one label per input, numbered from 1 with two digits; for example, a count of 3 gives
     * the string plus " 01", " 02" and " 03". A count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount1) {
        String alarmInName = getString(R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount1];
        for (int i = 0; i < alarmInCount1; i++) {
            String item = alarmInName + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = item;
        }
    }

    /**
     * Renders the whole form from netMonitorInfo; chn must index channelNames, and alarmIn is
     * shown as alarmIn + 1 in the same two-digit style as alarmInNames. The detect text is cleared
     * because its row is hidden in initViews11.
     */
    private void showAlarmConfig(int chn, int alarmIn) {
        CFG_ALARM_MSG_HANDLE stuAlarmHandle = netMonitorInfo.stuEventHandler;
        channelText.setText(channelNames[chn]);
        setSwitch(startupSwitch, netMonitorInfo.bEnable);

        alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmIn + 1));
        String second = getString(R.string.remote_second);

        detectText.setText("");
        alarmDejitterText.setText(stuAlarmHandle.nEventLatch + second);

        // Once flashLightEnabled is false, the flash rows are hidden; no code in this class makes
        // them visible again.
        if (flashLightEnabled) {
            setSwitch(flashLightSwitch, stuAlarmHandle.bFlashEnable);
            flashLightDelayText.setText(stuAlarmHandle.nFlashLatch + second);
        } else {
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }

        setSwitch(recordSwitch, stuAlarmHandle.bRecordEnable);
        recordDelayText.setText(stuAlarmHandle.nRecordLatch + second);
        // Masks are turned into channel index arrays by BitMaskUtils before display, and the
        // record, alarm-out and snapshot lists share that path.
        showRecordChannels(BitMaskUtils.maskToChannels(stuAlarmHandle.dwRecordMask));

        setSwitch(alarmOutSwitch, stuAlarmHandle.bAlarmOutEn);
        alarmOutDelayText.setText(stuAlarmHandle.nAlarmOutLatch + second);
        showAlarmOutChannels(BitMaskUtils.maskToChannels(stuAlarmHandle.dwAlarmOutMask));

        showSnapChannels(BitMaskUtils.maskToChannels(stuAlarmHandle.dwSnapshot));
        setSwitch(snapSwitch, stuAlarmHandle.bSnapshotEn);
    }

    /**
     * The request code picks the onActivityResult case that stores the returned delay (103 to
     * 106). The DelaySettingActivity receives the current value and the allowed range as extras.
     */
    private void openDelaySetting(int requestCode, int oldDelay, int min, int max, String configTitle) {
        Intent intent = new Intent();
        intent.setClass(AlarmIpcOutlineActivity.this, DelaySettingActivity.class);
        intent.putExtra("delay", oldDelay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", configTitle);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * With isInner false, a query for channel chn is started, and its reply arrives later in
     * onAbortInfo, which renders the result. With isInner true, the netMonitorInfo already held is
     * rendered through message 100 without a device round trip.
     */
    private void applyChannel(int chn, int alarmIn, boolean isInner) {
        if (!isInner) {
            showProgress(R.string.common_msg_wait, false);
            NetMonitorAbortDispatcher.getInstance().queryAndAbort(device, chn);
        } else {
            // A config that reports abFlashEn false turns off the flash rows for the rest of this
            // page's life.
            if(!netMonitorInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            // A channel of -1 is rendered as channel 0 so that channelNames[chn] stays in range.
            if (chn == -1){
                chn = 0;
            }
            msg.what = 100;
            msg.arg1 = chn;
            msg.arg2 = alarmIn;
            handler.sendMessage(msg);
        }
    }

    /**
     * The string tag, not the selected state, is the switch value that saveConfig reads. A tag of
     * "off" turns the switch on, and any other tag turns it off; the tag must already be non-null,
     * as set by setSwitch.
     */
    private void toggleSwitch(ImageView switchBtn) {
        if (switchBtn.getTag().equals("off")) {
            switchBtn.setTag("on");
            switchBtn.setSelected(true);
        } else {
            switchBtn.setTag("off");
            switchBtn.setSelected(false);
        }
    }

    /**
     * Keeps the tag and the selected drawable state in step, so a later toggleSwitch and
     * saveConfig see the same value as the user.
     */
    private void setSwitch(ImageView switchBtn, boolean enable) {
        if (enable) {
            switchBtn.setTag("on");
            switchBtn.setSelected(true);
        } else {
            switchBtn.setTag("off");
            switchBtn.setSelected(false);
        }
    }

    /**
     * Inverse of the format in openDetectSettings: "mask HH:MM:SS-HH:MM:SS". For example, "1
     * 08:00:00-17:30:00" gives mask 1, begin 8:0:0 and end 17:30:0. A string without a space, dash
     * or three time fields throws.
     */
    private void parseTimeSection(String str, CFG_TIME_SECTION section) {
        String[] strings = str.split(" ");
        section.dwRecordMask = Integer.parseInt(strings[0]);
        // The first space-separated token is the mask; the second token is split on "-" into the
        // start and end times, and each of those is split on ":".
        String[] time = strings[1].split("-");
        String[] startTime = time[0].split(":");
        String[] endTime = time[1].split(":");
        section.nBeginHour = Integer.parseInt(startTime[0]);
        section.nBeginMin = Integer.parseInt(startTime[1]);
        section.nBeginSec = Integer.parseInt(startTime[2]);
        section.nEndHour = Integer.parseInt(endTime[0]);
        section.nEndMin = Integer.parseInt(endTime[1]);
        section.nEndSec = Integer.parseInt(endTime[2]);
    }

    /**
     * Expects exactly 42 strings, laid out as 7 rows of 6 sections in row-major order, the same
     * order openDetectSettings writes.
     */
    private void parseTimeSections(ArrayList<String> timeSection) {
        CFG_TIME_SECTION stuTimeSection[][] = netMonitorInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int a = 0; a < 6; a++) {
                // Position i*6 + a maps the flat list back onto the grid; for example, row 2,
                // section 3 reads entry 15.
                parseTimeSection(timeSection.get(i*6 + a), stuTimeSection[i][a]);
            }
        }
    }

    /**
     * Channel numbers are used directly as indices into channelNames, and those outside its length
     * are skipped. Names are joined with a trailing space; for example, channels {0, 2} with names
     * A, B, C show "A C ".
     */
    private void showRecordChannels(int []channels) {
        StringBuffer result = new StringBuffer();
        for(int i = 0; i < channels.length; i++) {
            if(channels[i] < channelNames.length) {
                result.append(channelNames[channels[i]] + " ");
            }
        }
        recordChannelText.setText(result.toString());
    }

    /**
     * The request code chooses what the chooser receives and which onActivityResult case handles
     * the reply. Codes 108 and 110 add type 100 and pass the single current selection, while 109,
     * 111 and 112 pass every channel set in the matching mask. Any other code leaves both extras
     * null.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] usefulChannel = null;
        String[] channelNames = null;

        CFG_ALARM_MSG_HANDLE stuAlarmHandle = netMonitorInfo.stuEventHandler;
        switch (requestCode) {
            // The local channelNames shadows the field, so the field is reached through
            // this.channelNames.
            case 108: {
                intent.putExtra("type", 100);
                usefulChannel = new int[]{selectedChannel};
                channelNames = this.channelNames;
            }
                break;
            case 109:
                usefulChannel = BitMaskUtils.maskToChannels(stuAlarmHandle.dwRecordMask);
                channelNames = this.channelNames;
                break;
            case 110: {
                intent.putExtra("type", 100);
                usefulChannel = new int[]{alarmInChannel};
                channelNames = this.alarmInNames;
            }
                break;
            case 111:
                usefulChannel = BitMaskUtils.maskToChannels(stuAlarmHandle.dwAlarmOutMask);
                channelNames = this.alarmOutNames;
                break;
            case 112:
                usefulChannel = BitMaskUtils.maskToChannels(stuAlarmHandle.dwSnapshot);
                channelNames = this.channelNames;
                break;
            default:
                break;
        }

        // The chooser gets the current selection as "usefulChannel" and labels from one of three
        // name arrays: device channels, alarm inputs or alarm outputs.
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(AlarmIpcOutlineActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Posts to the UI thread, so it can be called from the broadcast path or any other thread. It
     * does nothing once the activity is finishing, and the dialog can't be cancelled. With finish
     * true, confirming runs exitPage.
     */
    private void showAlertDialog(final int resid, final boolean finish) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Exceptions thrown while building or showing the dialog are printed and dropped,
                // so the page stays open without an alert.
                try {
                    new CommonAlertDialog.Builder(AlarmIpcOutlineActivity.this)
                            .setMessage(resid)
                            .setCancelable4(false)
                            .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (finish) {
                                        exitPage();
                                    }
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same lookup as showRecordChannels: indices beyond channelNames are skipped, and the names
     * are joined with spaces.
     */
    private void showSnapChannels(int[] channels) {
        StringBuffer result = new StringBuffer();
        for(int i = 0; i < channels.length; i++) {
            if(channels[i] < channelNames.length) {
                result.append(channelNames[channels[i]] + " ");
            }
        }
        snapChannelText.setText(result.toString());
    }

    /**
     * Uses alarmOutNames as a table indexed by channel number. If the table is still null, it is
     * first built from this same channel list; if that list is empty, nothing is built and the
     * text is left unchanged.
     */
    private void showAlarmOutChannels(int[] channels) {
        if (null == alarmOutNames) {
            buildAlarmOutNames(channels);
        }

        if (null != alarmOutNames) {
            StringBuffer result = new StringBuffer();
            for(int i = 0; i < channels.length; i++) {
                if(channels[i] < alarmOutNames.length) {
                    result.append(alarmOutNames[channels[i]] + " ");
                }
            }
            alarmOutChannelText.setText(result.toString());
        }
    }

    /**
     * Labels are built from the channel values, not their positions; for example, {1, 2} gives "
     * 01" and " 02" at indices 0 and 1. An empty array leaves alarmOutNames as it was, which may
     * be null.
     */
    private void buildAlarmOutNames(int[] channels) {
        int alarmOuts = channels.length;
        if (alarmOuts > 0) {
            String alarmOutName = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[alarmOuts];
            for (int i = 0; i < alarmOuts; i++) {
                String item = alarmOutName + String.format(Locale.US, " %02d", channels[i]);
                alarmOutNames[i] = item;
            }
        }
    }

    /**
     * Finds and wires every row; each channel row opens the chooser with its own request code, and
     * each delay row opens the delay screen. Detect, dejitter and sensor rows are hidden right
     * after they are wired, so their handlers are reachable only if something else shows those
     * rows.
     */
    private void initViews11() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.remote_type_alarm_ipc_outline);

        ImageView image = (ImageView) findViewById(R.id.title_left_image);
        image.setBackgroundResource(R.drawable.title_btn_back);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        image = (ImageView) findViewById(R.id.title_right_image);
        image.setBackgroundResource(R.drawable.title_save_btn);
        image.setVisibility(View.VISIBLE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        channelText = (TextView)findViewById(R.id.alarm_channel);
        channelLayout = findViewById(R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        startupSwitch = (ImageView)findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(startupSwitch);
            }
        });
        detailSwitch = (ImageView)findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });

        detailParent = findViewById(R.id.alarm_detail_parent);
        alarmInText = (TextView)findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);

        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        detectText = (TextView)findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectSettings();
            }
        });
        detectLayout.setBackgroundResource(R.color.color_common_all_list_bg_n);
        detectLayout.setVisibility(View.GONE);
        alarmDejitterText = (TextView)findViewById(R.id.alarm_dejitter);
        alarmDejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        alarmDejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // device type 20 allows a shorter maximum
                int maxTime = 600;
                if(20 == dvrType) {
                    maxTime = 100;
                }

                int second = netMonitorInfo.stuEventHandler.nEventLatch;
                // The dejitter delay is returned under request 103 and is allowed from 0 to
                // maxTime seconds.
                openDelaySetting(103, second, 0, maxTime, getString(R.string.remote_dejitter));
            }
        });
        alarmDejitterLayout.setVisibility(View.GONE);

        sensorSwitch = (ImageView)findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorSwitch);
            }
        });
        sensorLayout.setVisibility(View.GONE);
        flashLightSwitch = (ImageView)findViewById(R.id.alarm_flash_light);
        flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashLightSwitch);
            }
        });
        flashLightDelayText = (TextView)findViewById(R.id.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int second = netMonitorInfo.stuEventHandler.nFlashLatch;
                // Flash and record delays share a range of 10 to 300 seconds, and alarm-out delay
                // allows 0 to 300; requests 104 to 106 route each one back to its own field.
                openDelaySetting(104, second, 10, 300, getString(R.string.remote_delay));
            }
        });
        recordSwitch = (ImageView)findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordSwitch);
            }
        });
        recordDelayText = (TextView)findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int second = netMonitorInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, second, 10, 300, getString(R.string.remote_delay));
            }
        });
        recordChannelText = (TextView)findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        alarmOutSwitch = (ImageView)findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutSwitch);
            }
        });
        alarmOutDelayText = (TextView)findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int second = netMonitorInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, second, 0, 300, getString(R.string.remote_delay));
            }
        });
        alarmOutChannelText = (TextView)findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });
        snapSwitch = (ImageView)findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView)findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapSwitch);
            }
        });

        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        // With a single device channel, there is nothing to choose for snapshots, so the chooser
        // row is hidden.
        if (channelNames != null && 1 == channelNames.length) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from message 101, queued by loadConfig, so the views exist by then. With one or no
     * alarm inputs, the channel, record-channel and alarm-out-channel rows are hidden, and the
     * record delay row takes the last-item background. Nothing reverses this when multiAlarmIn is
     * true.
     */
    private void updateLayoutVisibility() {
        if (multiAlarmIn == false) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The detail switch uses the same "off"/"on" tag rule as toggleSwitch. Opening makes the panel
     * visible before the push-in animation starts, so the animation has something to draw.
     */
    private void toggleDetailPanel() {
        if (detailSwitch.getTag().equals("off")) {
            detailSwitch.setTag("on");
            detailSwitch.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(pushInAnimation);
        } else {
            detailSwitch.setTag("off");
            detailSwitch.setSelected(false);
            // Closing only starts the push-out; the listener set in initParams hides detailParent
            // when it ends.
            detailParent.startAnimation(pushOutAnimation);
        }
    }

    /**
     * Flattens the 7 by 6 time-section grid into 42 strings, in the text form that
     * parseTimeSection reads back, and opens DetectShowActivity. Its reply under 102 overwrites
     * the grid in netMonitorInfo.
     */
    private void openDetectSettings() {
        ArrayList<String> timeSections = new ArrayList<>();
        CFG_TIME_SECTION stuTimeSection[][] = netMonitorInfo.stuEventHandler.stuTimeSection.stuTimeSection;

        for (int i = 0; i < 7; i++) {
            for (int a = 0; a < 6; a++) {
                // Each entry reads as the mask, then start and end times in zero-padded 24-hour
                // form; for example, mask 1 from 8:00 to 17:30 gives "1 08:00:00-17:30:00".
                String text =  String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        stuTimeSection[i][a].dwRecordMask,
                        stuTimeSection[i][a].nBeginHour,
                        stuTimeSection[i][a].nBeginMin,
                        stuTimeSection[i][a].nBeginSec,
                        stuTimeSection[i][a].nEndHour,
                        stuTimeSection[i][a].nEndMin,
                        stuTimeSection[i][a].nEndSec);
                timeSections.add(text);
            }
        }

        Intent intent = new Intent();
        intent.setClass(AlarmIpcOutlineActivity.this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeSections);

        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Prepares the name tables and queues the first render; it runs before initViews11, so it must
     * not touch views directly, and it goes through the handler instead. When the device lookup
     * failed, it shows a timeout toast and returns, leaving channelNames and the name tables
     * unset.
     */
    private void loadConfig() {
        if (device == null) {
            showToastRes(R.string.common_msg_connect_timeout, 0);
            return;
        }

        // More than one alarm input keeps the chooser rows; 0 or 1 input hides them through
        // message 101.
        if (alarmInCount > 1) {
            multiAlarmIn = true;
        }else {
            multiAlarmIn = false;
        }
        // Queued rather than run directly, because the views are looked up only after loadConfig
        // returns.
        handler.sendEmptyMessage(101);

        // Alarm-out channels are numbered from 1; for example, alarmOutCount 2 gives {1, 2}, and
        // the labels " 01" and " 02".
        int[] alarmOutChannels = new int[alarmOutCount];
        for (int idx = 0; idx < alarmOutCount; idx++) {
            alarmOutChannels[idx] = idx + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(alarmOutChannels);

        // Device channel labels come from ChannelManager for this deviceId; their count limits
        // which mask channels can be displayed.
        channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);

        // isInner true renders the config passed in the intent without querying the device; the
        // chosen alarm input starts at index 0.
        applyChannel(selectedChannel, 0, true);
    }

    /**
     * Delays, masks and time sections are already stored in netMonitorInfo by onActivityResult, so
     * only the five switch tags need copying here. The progress dialog stays up until onSetResult2
     * hides it.
     */
    private void saveConfig() {
        showProgress(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE stuAlarmHandle = netMonitorInfo.stuEventHandler;
        netMonitorInfo.bEnable = startupSwitch.getTag().equals("on");
        stuAlarmHandle.bFlashEnable = flashLightSwitch.getTag().equals("on");
        stuAlarmHandle.bRecordEnable = recordSwitch.getTag().equals("on");
        stuAlarmHandle.bAlarmOutEn = alarmOutSwitch.getTag().equals("on");
        stuAlarmHandle.bSnapshotEn = snapSwitch.getTag().equals("on");

        // The whole structure is sent for selectedChannel; the outcome comes back through
        // onSetResult2.
        NetMonitorAbortDispatcher.getInstance().abortNetMonitor(device, selectedChannel, netMonitorInfo);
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

    private void releaseResources() {
        
    }

    /**
     * Runs from both exitPage and onDestroy, so it can run twice for one page; the receiver step
     * is guarded by its null check.
     */
    private void release() {
        this.dbHelper.close();
        releaseResources();
        unregisterDisconnectReceiver();        
    }

    /**
     * Releases resources before finishing, and uses the reverse slide animation of the one used to
     * open sub-screens.
     */
    private void exitPage() {
        release();
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens change nothing. For an OK result, a missing data intent makes
        // delay 0, and each case that reads data checks it for null first.
        if (resultCode != RESULT_OK) {
            return;
        }

        String second = getString(R.string.remote_second);
        int delay = data != null ? data.getIntExtra("delay", 0) : 0;
        CFG_ALARM_MSG_HANDLE stuAlarmHandle = netMonitorInfo.stuEventHandler;

        int[] usefulChannel;
        switch (requestCode) {
            case 102:
                if (data != null) {
                    parseTimeSections(data.getStringArrayListExtra("time"));
                }
                break;
            case 103:
                alarmDejitterText.setText(delay + second);
                stuAlarmHandle.nEventLatch = delay;
                break;
            case 104:
                flashLightDelayText.setText(delay + second);
                stuAlarmHandle.nFlashLatch = delay;
                break;
            case 105:
                recordDelayText.setText(delay + second);
                stuAlarmHandle.nRecordLatch = delay;
                break;
            case 106:
                alarmOutDelayText.setText(delay + second);
                stuAlarmHandle.nAlarmOutLatch = delay;
                break;
            // Choosing another device channel discards the shown values and queries the device for
            // that channel, keeping the current alarm input index.
            case 108:
                if (data != null) {
                    selectedChannel = data.getIntExtra("channelNum", 0);
                    applyChannel(selectedChannel, alarmInChannel, false);
                }
                break;
            case 109:
                if (data != null) {
                    usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // The chosen channel list is folded into a mask together with the previous
                    // mask value. The matching ab flag is set only when at least one channel was
                    // chosen, and an empty choice leaves the flag as it was.
                    stuAlarmHandle.dwRecordMask = BitMaskUtils.channelsToMask(usefulChannel, stuAlarmHandle.dwRecordMask);
                    if (usefulChannel.length>0){
                        stuAlarmHandle.abRecordMask = true;
                    }
                    showRecordChannels(usefulChannel);
                }
                break;
            // The alarm input only changes the label and re-renders the current netMonitorInfo for
            // the same device channel, without a device query.
            case 110:
                if (data != null) {
                    alarmInChannel = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[alarmInChannel]);
                    showAlarmConfig(selectedChannel, alarmInChannel);
                }
                break;
            case 111:
                if (data != null) {
                    usefulChannel = data.getIntArrayExtra("usefulChannel");
                    stuAlarmHandle.dwAlarmOutMask = BitMaskUtils.channelsToMask(usefulChannel, stuAlarmHandle.dwAlarmOutMask);
                    if (usefulChannel.length>0){
                        stuAlarmHandle.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(usefulChannel);
                }
                break;
            case 112:
                if (data != null) {
                    usefulChannel = data.getIntArrayExtra("usefulChannel");
                    stuAlarmHandle.dwSnapshot = BitMaskUtils.channelsToMask(usefulChannel, stuAlarmHandle.dwSnapshot);
                    if (usefulChannel.length>0){
                        stuAlarmHandle.abSnapshot = true;
                    }
                    showSnapChannels(usefulChannel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the field after unregistering makes repeat calls, from the receiver itself, release
     * and onDestroy, do nothing.
     */
    private void unregisterDisconnectReceiver() {
        if (null != disconnectReceiver) {
            this.unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent values and the Device must be loaded before setContentView and loadConfig use
        // them.
        initParams();
        setContentView(R.layout.device_module_alarm_motion_config);
        loadConfig();
        // initViews11 reads channelNames.length only when loadConfig has filled channelNames; if
        // the device lookup returned null, loadConfig returned early and channelNames is still
        // null here.
        initViews11();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        // The receiver is registered after the views exist, because its alert path can end in
        // exitPage.
        this.registerReceiver(disconnectReceiver, iFilter);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // Shows the alert deferred by DisconnectReceiver once; the dialog ends with exitPage.
            if (disconnectedWhilePaused) {
                disconnectedWhilePaused = false;
                showAlertDialog(R.string.dev_state_disconnected, true);
            }
        }

        // The listener is set again on each resume, so query and save replies reach this page once
        // it is in front.
        NetMonitorAbortDispatcher.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }

        super.onPause();
    }

    @Override
    public void onAbortInfo(int pid, LoginHandle handle, Integer channel, Integer uid, CFG_NET_MONITOR_ABORT_INFO monitorInfo) {
        hideProgress();
        if (pid == 0) {
            netMonitorInfo = monitorInfo;
            if(!netMonitorInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            // selectedChannel itself is reset from -1 to 0 here, unlike applyChannel, which
            // changes only its local copy.
            if (selectedChannel == -1){
                selectedChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = selectedChannel;
            msg.arg2 = alarmInChannel;
            handler.sendMessage(msg);
        }else {
            showToastRes(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetResult2(int pid) {
        hideProgress();
        if (pid == 0) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        }else {
            showToastRes(R.string.common_msg_save_cfg_failed, 0);
        }
    }

    /**
     * Handles only the "disconnect" action. While paused, it sets the flag for onResume to act on;
     * otherwise, including before the first onResume when activityState is still null, it shows
     * the closing alert at once.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        disconnectedWhilePaused = true;
                    } else {
                        showAlertDialog(R.string.dev_state_disconnected, true);
                    }
                }

                // Unregisters itself after the first disconnect, so one page shows at most one
                // disconnect alert.
                unregisterDisconnectReceiver();
            }
        }
    }
    /**
     * Written only by onPause and onResume under stateLock; it stays null until the first
     * onResume.
     */
    private enum ActivityState {
        Pause,
        Resume
    }
}
