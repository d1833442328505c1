/*
 * Edits the configuration of one local alarm input on a device and sends it back, using the
 * CFG_ALARMIN_INFO object passed in the intent as the single working copy. onCreate reads the
 * extras, builds name arrays and posts a refresh message, then binds views. Handler messages 100
 * and 101 run only after onCreate returns, so the views exist by then. Sub-screens for delays,
 * channel lists and weekly time sections return through onActivityResult, which writes straight
 * into alarmInInfo. Picking another alarm channel queries the device through AlarmManager2, and
 * the answer arrives in onQueryFinished. Saving copies the toggle tags into alarmInInfo and calls
 * setIoState. A disconnect broadcast shows an exit dialog at once, or at the next onResume if the
 * page is paused, using stateLock.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion;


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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.buss.cctv.alarm.AlarmManager2;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the AlarmManager2 listener in every onResume, so query and set results come back
 * to onQueryFinished and onSetFinished.
 */
public class AlarmMotionActivity extends BaseMvpActivity implements AlarmManager2.Listener {
    private int deviceId;
    private DBHelper dbHelper;
    private View alarmChannelLayout;
    private View startupLayout;
    private View detailLayout;
    private View detailParent;
    private View alarmInLayout;
    private View detectLayout;
    private View dejitterLayout;
    private View sensorLayout;
    private View flashlightLayout;
    private View flashlightDelayLayout;
    private View recordLayout;
    private View recordDelayLayout;
    private View recordChannelLayout;
    private View alarmoutLayout;
    private View alarmoutDelayLayout;
    private View alarmoutChannelLayout;
    private View snapLayout;
    private View snapChannelLayoutChoose;

    private ImageView startupIcon;
    private ImageView detailIcon;
    private ImageView sensorIcon;
    private ImageView flashlightIcon;
    private ImageView recordIcon;
    private ImageView alarmoutIcon;
    private ImageView snapIcon;
    private TextView alarmChannelText;
    private TextView alarmInText;
    private TextView detectText;
    private TextView dejitterText;
    private TextView flashlightDelayText;
    private TextView recordDelayText;
    private TextView recordChannelText;
    private TextView alarmoutDelayText;
    private TextView alarmoutChannelText;
    private TextView snapChannelText;
    private boolean showAlarmIn = true;

    private Animation pushTopIn;
    private Animation pushTopOut;
    /**
     * Channel whose configuration is shown and saved. It starts from the intent's nChannelID and
     * changes only after a successful query in onQueryFinished.
     */
    private int alarmChannelId = 0;
    /**
     * Channel picked in the alarm channel chooser, held until the device query for it succeeds, so
     * a failed query keeps the previous channel in alarmChannelId.
     */
    private int pendingAlarmChannelId = 0;
    /**
     * Alarm input index picked in chooser 110. It is used only for the "alarm in" label and the
     * refresh message arguments.
     */
    private int alarmInIndex = 0;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    private String[] channelNames;
    private String[] alarmInNames;
    private String[] alarmOutNames;

    /**
     * Decides whether the flashlight rows are shown. It starts from the intent extra and is
     * cleared whenever the loaded configuration has abFlashEn false. Nothing here sets it back to
     * true.
     */
    private boolean flashLightInfo = true;
    private boolean disconnected = false;
    /**
     * Monitor shared by onPause, onResume and DisconnectReceiver, so activityState and
     * disconnected are read and written together.
     */
    private byte[] stateLock = new byte[1];
    private enum ActivityState { Pause, Resume }
    private ActivityState activityState;
    private DisconnectReceiver disconnectReceiver;
    
    /**
     * The working configuration. Delay and mask edits change it in place, saveConfig adds the
     * toggle states, and onQueryFinished replaces it with the device's answer.
     */
    private CFG_ALARMIN_INFO alarmInInfo;

    private Device device;

    private int dvrType;

    /**
     * Must run before loadConfig, which needs device and alarmInInfo. The intent has to carry
     * alarmMotionInfo, because its nChannelID is read right away. A missing deviceId becomes -1.
     */
    private void readIntentExtras() {
        ProviderLocator.getInstance().init(getApplicationContext());
        dbHelper = new DBHelper();

        flashLightInfo = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        
        alarmInInfo = (CFG_ALARMIN_INFO)getIntent().getSerializableExtra("alarmMotionInfo");
        alarmChannelId = alarmInInfo.nChannelID;

        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);

        pushTopIn = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        pushTopOut = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // The collapse animation only plays; this listener hides detailParent once it ends, so the
        // panel stays visible while it slides out.
        pushTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one-based, zero-padded labels: a count of 3 gives "<alarm in> 01", "<alarm in> 02"
     * and "<alarm in> 03", and a count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String alarmIn = getString(R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for(int i = 0; i < alarmInCount; i++) {
            String name = alarmIn + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }

    /**
     * Writes every field of alarmInInfo into the views. channelIndex indexes alarmInNames, not
     * channelNames, so it must be below alarmInCount. It runs either from handler message 100 or
     * directly after the alarm-in chooser returns.
     */
    private void refreshAlarmViews(int channelIndex, int alarmInIndex) {
        CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;

        alarmChannelText.setText(alarmInNames[channelIndex]); // alarm channel text
        setIconState(startupIcon, alarmInInfo.bEnable); // alarm startup

        alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInIndex + 1)); // alarm in text
        String second = getString(R.string.remote_second);

        detectText.setText("");
        dejitterText.setText(String.valueOf(handler.nEventLatch) + second); // dejitter text
        // The sensor switch maps to nAlarmType, which the view and saveConfig both treat as 1 for
        // on and 0 for off.
        setIconState(sensorIcon, alarmInInfo.nAlarmType == 1); // sensor alarm type, 1: on; 0: off

        // whether has flashlight or not
        if (flashLightInfo) {
            setIconState(flashlightIcon, handler.bFlashEnable); // alarm flashlight icon
            flashlightDelayText.setText(handler.nFlashLatch + second); // alarm flashlight delay text
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }

        setIconState(recordIcon, handler.bRecordEnable); // alarm record icon
        recordDelayText.setText(handler.nRecordLatch + second); // alarm record delay text
        // Each channel mask is turned into an index array by BitMaskUtils, and the show* helpers
        // turn those indexes into names.
        int[] record = BitMaskUtils.maskToIndexes(handler.dwRecordMask);
        showRecordChannels(record); // alarm record channel text

        setIconState(alarmoutIcon, handler.bAlarmOutEn); // alarm out each icon
        alarmoutDelayText.setText(handler.nAlarmOutLatch + second); // alarm out delay text
        int[] alarmOut = BitMaskUtils.maskToIndexes(handler.dwAlarmOutMask);
        showAlarmOutChannels(alarmOut); // alarm out channels

        int[] snapshot = BitMaskUtils.maskToIndexes(handler.dwSnapshot);
        showSnapChannels(snapshot); // alarm out snapshot channel
        setIconState(snapIcon, handler.bSnapshotEn); // alarm out snapshot
    }

    /**
     * Has two paths. A remote load shows progress and queries the device, and the views refresh
     * later in onQueryFinished. A local load uses the current alarmInInfo and posts message 100,
     * so the refresh waits until bindViews has run. Channel -1 is treated as 0 in both refresh
     * paths.
     */
    private void loadAlarmState(int channel, int alarmIn, boolean localLoad) {
        if (!localLoad) {
            showProgress(R.string.common_msg_wait, false);
            AlarmManager2.getInstance().queryIoState(device, channel);
        } else {
            if (!alarmInInfo.stuEventHandler.abFlashEn) {
                flashLightInfo = false;
            }
            Message message = new Message();
            channel = channel == -1 ? 0 : channel;
            message.what = 100;
            message.arg1 = channel;
            message.arg2 = alarmIn;
            handler.sendMessage(message);
        }
    }

    /**
     * Opens the shared delay editor with the current value and its allowed range. The chosen value
     * comes back in onActivityResult under the same requestCode as the "delay" extra.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String configTitle) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", configTitle);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Relies on setIconState having set a tag first; any tag other than "off" switches the icon
     * off.
     */
    private void toggleIcon(ImageView iconView) {
        if (iconView.getTag().equals("off")) {
            setIconState(iconView, true);
        } else {
            setIconState(iconView, false);
        }
    }

    /**
     * The tag string is the state that toggleIcon, toggleDetail and saveConfig read back. The
     * selected flag only changes how the icon looks.
     */
    private void setIconState(ImageView iconView, boolean on) {
        if (on) {
            iconView.setTag("on");
            iconView.setSelected(true);
        } else {
            iconView.setTag("off");
            iconView.setSelected(false);
        }
    }

    /**
     * String format: 2 23:14:09-15:20:09
     */
    private void parseTimeSection(String timeSection, CFG_TIME_SECTION section) {
        // For "2 23:14:09-15:20:09" this yields mask 2, begin 23:14:09 and end 15:20:09. A string
        // in any other shape throws while splitting or parsing, before every field is set.
        String[] groups = timeSection.split(" ");
        section.dwRecordMask = Integer.parseInt(groups[0]);

        String[] beginEndString = groups[1].split("-");
        String[] beginTimeString = beginEndString[0].split(":");
        String[] endTimeString = beginEndString[1].split(":");

        section.nBeginHour = Integer.parseInt(beginTimeString[0]);
        section.nBeginMin = Integer.parseInt(beginTimeString[1]);
        section.nBeginSec = Integer.parseInt(beginTimeString[2]);
        section.nEndHour = Integer.parseInt(endTimeString[0]);
        section.nEndMin = Integer.parseInt(endTimeString[1]);
        section.nEndSec = Integer.parseInt(endTimeString[2]);
    }
    
    /**
     * List format: [2 23:14:09-15:20:09, 2 23:14:09-15:20:09, ..]
     */
    private void applyTimeSections(ArrayList<String> timeSectionList) {
        // The list must hold at least 42 entries in row-major order: index i*6+j, so day 2,
        // section 3 reads entry 15. Values are written into the section objects already in
        // alarmInInfo, so that array must be at least 7 by 6.
        CFG_TIME_SECTION[][] timeSections = alarmInInfo.stuTimeSection;
        // day of week, time section
        for (int i=0; i<7; i++) {
            for (int j=0; j<6; j++) {
                parseTimeSection(timeSectionList.get(i*6 + j), timeSections[i][j]);
            }
        }
    }

    /**
     * Joins the names of the given channel indexes with a trailing space and skips indexes beyond
     * channelNames. With names A, B, C, indexes {0, 2} show "A C ". channelNames must already be
     * set by loadConfig.
     */
    private void showRecordChannels(int[] channels) {
        StringBuffer recordChannelsBuffer = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            if (channels[i] < channelNames.length) {
                String temp = channelNames[channels[i]] + " ";
                recordChannelsBuffer.append(temp);
            }
        }
        recordChannelText.setText(recordChannelsBuffer.toString());
    }

    /**
     * Codes 108 and 110 pass a single current index and add type 100. Codes 109, 111 and 112 pass
     * every index set in the related mask. The local channelNames shadows the field, so the field
     * is reached as this.channelNames.
     */
    private void openChannelChooser(int requestCode) {
        int[] usefulChannel = null;
        String[] channelNames = null;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
        switch (requestCode) {
        case 108: // alarm channel chooser
            usefulChannel = new int[] { alarmChannelId };
            channelNames = alarmInNames;
            intent.putExtra("type", 100);
            break;
        case 109: // alarm record channel chooser
            usefulChannel = BitMaskUtils.maskToIndexes(handler.dwRecordMask);
            channelNames = this.channelNames;
            break;
        case 110: // alarm in channel chooser
            usefulChannel = new int[] { alarmInIndex };
            channelNames = alarmInNames;
            intent.putExtra("type", 100);
            break;
        case 111: // alarm out channel chooser
            usefulChannel = BitMaskUtils.maskToIndexes(handler.dwAlarmOutMask);
            channelNames = alarmOutNames;
            break;
        case 112: // snap channel chooser
            usefulChannel = BitMaskUtils.maskToIndexes(handler.dwSnapshot);
            channelNames = this.channelNames;
            break;
        }
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Same naming rule as showRecordChannels, applied to the snapshot mask indexes.
     */
    private void showSnapChannels(int[] sanpshots) {
        StringBuffer snapChannels = new StringBuffer();
        for (int i = 0; i < sanpshots.length; i++) {
            if (sanpshots[i] < channelNames.length) {
                String temp = channelNames[sanpshots[i]] + " ";
                snapChannels.append(temp);
            }
        }
        snapChannelText.setText(snapChannels.toString());
    }

    /**
     * Builds the names from the given indexes only if none exist yet. If that still leaves no
     * names, because the array was empty, the text keeps its old value.
     */
    private void showAlarmOutChannels(int[] alarmOut) {
        if(alarmOutNames == null) {
            buildAlarmOutNames(alarmOut);
        }

        if (alarmOutNames == null) {
            return;
        }

        // An index is a position in alarmOutNames, not a label number. With alarmOutCount 2,
        // loadConfig builds "<alarm out> 01" and "<alarm out> 02", so mask index 1 shows "<alarm
        // out> 02".
        StringBuffer alarmOutBuffer = new StringBuffer();
        for (int i = 0; i < alarmOut.length; i++) {
            if (alarmOut[i] < alarmOutNames.length) {
                String temp = alarmOutNames[alarmOut[i]] + " ";
                alarmOutBuffer.append(temp);
            }
        }
        alarmoutChannelText.setText(alarmOutBuffer.toString());
    }

    /**
     * Each label uses the element's value, not its position plus one. loadConfig passes
     * {1..alarmOutCount}, giving labels 01 to N. An empty array leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] alarmOut) {
        int alarmOutNum = alarmOut.length;
        if (alarmOutNum > 0) {
            String alarmOuts = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[alarmOutNum];
            for(int i = 0; i < alarmOutNum; i++) {
                String name = alarmOuts + String.format(Locale.US, " %02d", alarmOut[i]);
                alarmOutNames[i] = name;
            }
        }
    }

    /**
     * Runs after loadConfig, so channelNames is already known for the snapshot row check at the
     * end. Each row's click opens a chooser or delay editor, or flips an icon that saveConfig
     * reads later.
     */
    private void bindViews() {
        // title
        TextView channelNameText = (TextView) findViewById(R.id.title_center);
        channelNameText.setText(R.string.remote_type_alarm_local);
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        ImageView saveImage = (ImageView) findViewById(R.id.title_right_image);
        saveImage.setBackgroundResource(R.drawable.title_save_btn);
        saveImage.setVisibility(View.VISIBLE);
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        // alarm channel
        alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
        alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        // alarm startup
        startupIcon = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIcon(startupIcon); // alarm startup toggle
            }
        });

        // alarm detail
        detailIcon = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });
        detailParent = findViewById(R.id.alarm_detail_parent);

        // alarm in channel
        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        // alarm detect
        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectTime();
            }
        });

        // alarm dejitter
        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dvrType 20 narrows the dejitter range to 0 to 100 seconds; every other type
                // allows 0 to 600.
                int max = 600;
                if (20 == dvrType) {
                    max = 100;
                }
                int delay = alarmInInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, max, getString(R.string.remote_dejitter));
            }
        });

        // alarm sensor
        sensorIcon = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIcon(sensorIcon); // alarm sensor
            }
        });

        // alarm flashlight
        flashlightIcon = (ImageView) findViewById(R.id.alarm_flash_light);
        flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIcon(flashlightIcon); // alarm flashlight icon
            }
        });
        flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInInfo.stuEventHandler.nFlashLatch;

                openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        // alarm record
        recordIcon = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIcon(recordIcon); // alarm record icon
            }
        });
        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        // alarm record channel
        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        // alarm out each
        alarmoutIcon = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmoutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIcon(alarmoutIcon); // alarm out each icon
            }
        });

        // alarm out delay
        alarmoutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmoutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmoutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
            }
        });

        // alarm out channel
        alarmoutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmoutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmoutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        // alarm out snapshot
        snapIcon = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIcon(snapIcon); // alarm out snapshot icon
            }
        });
        snapChannelLayoutChoose = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayoutChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });
        // alarm out snapshot channel only available on multi-channel devices
        if (channelNames != null && channelNames.length == 1) {
            snapChannelLayoutChoose.setVisibility(View.GONE);
        }

    }

    /**
     * Built in a field initializer, so it uses the looper of the thread that creates the activity.
     * Posted messages therefore run only after onCreate returns. Messages that arrive once the
     * page is finishing are dropped, so a closing page's views are left alone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                case 100:
                    int channelIndex = msg.arg1;
                    int alarmInIndex = msg.arg2;
                    refreshAlarmViews(channelIndex, alarmInIndex); // refresh alarm views
                    break;
                case 101:
                    updateLayoutVisibility();
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * With one alarm input or fewer, the channel-related rows are hidden, and the record delay row
     * takes the last-item background so the table still ends cleanly. This method only hides rows
     * and never shows them again.
     */
    private void updateLayoutVisibility() {
        if (!showAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmoutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Expanding makes the panel visible before the slide-in. Collapsing only starts the slide-out,
     * and the pushTopOut listener sets it to GONE when the animation ends.
     */
    private void toggleDetail() {
        if (detailIcon.getTag().equals("off")) {
            setIconState(detailIcon, true); // detail icon
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(pushTopIn);
        } else {
            setIconState(detailIcon, false); // detail icon
            detailParent.startAnimation(pushTopOut);
        }
    }

    /**
     * Flattens the 7 by 6 sections into the same text form parseTimeSection reads, for example
     * mask 2 and 23:14:09 to 15:20:09 become "2 23:14:09-15:20:09". Locale.US keeps the digits
     * ASCII so they parse back. The edited list returns under code 102.
     */
    private void openDetectTime() {
        ArrayList<String> timeList = new ArrayList<String>();
        CFG_TIME_SECTION[][] timeSections = alarmInInfo.stuTimeSection;
        // day of week, time section
        for (int i=0; i<7; i++) {
            for (int j=0; j<6; j++) {
                String timeString = String.format(Locale.US, 
                        "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        timeSections[i][j].dwRecordMask, timeSections[i][j].nBeginHour, timeSections[i][j].nBeginMin,
                        timeSections[i][j].nBeginSec, timeSections[i][j].nEndHour, timeSections[i][j].nEndMin, timeSections[i][j].nEndSec);
                timeList.add(timeString);
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeList);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Without a device it only shows a toast, leaving the name arrays and channelNames unset and
     * posting no refresh. Otherwise it posts 101 before the refresh that loadAlarmState posts, so
     * rows are hidden before they are filled.
     */
    private void loadConfig() {
        if (device == null) {
            showToastRes(R.string.common_msg_connect_timeout, 0);
            return;
        }

        if (alarmInCount > 1) {
            showAlarmIn = true;
        } else {
            showAlarmIn = false;
        }
        handler.sendEmptyMessage(101);

        // Holds 1 to alarmOutCount, so the labels built from it read 01, 02 and so on; a count of
        // 0 leaves alarmOutNames null.
        int[] alarmOut = new int[alarmOutCount];
        for(int i = 0; i < alarmOutCount; i++) {
            alarmOut[i] = i + 1;
        }
        // alarm in/out channel names
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(alarmOut);

        List<String> listTemp = ChannelManager.getInstance().getChannelNames(deviceId);
        channelNames = listTemp.toArray(new String[0]);

        loadAlarmState(alarmChannelId, 0, true);
    }

    /**
     * Delays, masks and time sections were already written into alarmInInfo as each sub-screen
     * returned, so only the toggle states are copied here. Progress stays visible until
     * onSetFinished.
     */
    private void saveConfig() {
        showProgress(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;

        alarmInInfo.bEnable = startupIcon.getTag().equals("on"); // alarm startup
        alarmInInfo.nAlarmType = sensorIcon.getTag().equals("on") ? 1:0; // sensor: on:1, off:0
        handler.bFlashEnable = flashlightIcon.getTag().equals("on"); // alarm flashlight icon
        handler.bRecordEnable = recordIcon.getTag().equals("on"); // alarm record icon
        handler.bAlarmOutEn = alarmoutIcon.getTag().equals("on"); // alarm out each icon
        handler.bSnapshotEn = snapIcon.getTag().equals("on"); // alarm out snapshot icon
        
        AlarmManager2.getInstance().setIoState(device, alarmChannelId, alarmInInfo);
    }

    /**
     * Called from both exitPage and onDestroy, so it can run twice. The receiver step is guarded
     * by a null check, so its second pass does nothing.
     */
    private void releaseResources() {
        dbHelper.close();
        releaseExtra();
        unregisterDisconnectReceiver();
    }

    private void releaseExtra() {

    }

    /**
     * Used by the back button, the back key and the disconnect dialog. It plays the reverse slide
     * transition after finishing.
     */
    private void exitPage() {
        releaseResources();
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
     * A result of 0 means success. The new configuration replaces alarmInInfo, the pending channel
     * becomes the shown one, and the view refresh is posted through handler rather than done here.
     */
    @Override
    public void onQueryFinished(int result, LoginHandle loginHandle, 
            Integer nChannelId, Integer nAlarmInId, CFG_ALARMIN_INFO info) {
        hideProgress();
        if (result == 0) {
            /** update alarm views with contents */
            alarmInInfo = info;
            // whether has flashlight or not
            if (!alarmInInfo.stuEventHandler.abFlashEn) {
                flashLightInfo = false;
            }
            // update alarm channel text views
            Message message = new Message();
            alarmChannelId = pendingAlarmChannelId;
            if (alarmChannelId == -1) {
                alarmChannelId = 0;
            }
            message.what = 100;
            message.arg1 = alarmChannelId;
            message.arg2 = alarmInIndex;
            handler.sendMessage(message);
        } else {
            showToastRes(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    
    @Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initListeners() {
	}

    /**
     * Ends the progress started by saveConfig. The toast reports success only when result is 0.
     */
    @Override
    public void onSetFinished(int result) {
        hideProgress();
        if (result == 0) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToastRes(R.string.common_msg_save_cfg_failed, 0);
        }
    }

	@Override
	protected void initData() {
	}

    /**
     * Results other than RESULT_OK leave the configuration unchanged. When data is null, hasExtra
     * stays false and delay stays 0, so the chooser and time cases do nothing, while the delay
     * cases still store 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        int delay = 0;
        boolean hasExtra = false;
        if (data != null) {
            hasExtra = true;
            delay = data.getIntExtra("delay", 0);
        }

        String second = getString(R.string.remote_second);
        CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
        switch (requestCode) {
        case 102: // detect
            if (hasExtra) {
                ArrayList<String> timeString = data.getStringArrayListExtra("time");
                applyTimeSections(timeString);
            }
            break;
        case 103: // dejitter
            dejitterText.setText(delay + second);
            handler.nEventLatch = delay;
            break;
        case 104: // flashlight delay
            flashlightDelayText.setText(delay + second);
            handler.nFlashLatch = delay;
            break;
        case 105: // record delay
            recordDelayText.setText(delay + second);
            handler.nRecordLatch = delay;
            break;
        case 106: // alarm out delay
            alarmoutDelayText.setText(delay + second);
            handler.nAlarmOutLatch = delay;
            break;
        // Only records the pick and starts a device query. alarmChannelId and the views change
        // later, in onQueryFinished, and only if the query succeeds.
        case 108: // alarm channel chooser
        {
            if (hasExtra) {
                pendingAlarmChannelId = data.getIntExtra("channelNum", 0);
                loadAlarmState(pendingAlarmChannelId, alarmInIndex, false);
            }
        break;
        }
        case 109: // alarm record channel chooser
        {
            if (hasExtra) {
                int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                // The chosen indexes replace the existing mask through setMaskBits. The "ab"
                // flag is set only when at least one index was picked, and is never cleared here.
                handler.dwRecordMask = BitMaskUtils.setMaskBits(usefulChannel, handler.dwRecordMask);
                if (usefulChannel.length > 0) {
                    handler.abRecordMask = true;
                }
                showRecordChannels(usefulChannel);
            }
            break;
        }
        // channelIndex must be below alarmInNames' length. The refresh keeps the current alarm
        // channel and redraws every field with the new input label.
        case 110: // alarm in channel chooser
            if (hasExtra) {
                int channelIndex = data.getIntExtra("channelNum", 0);
                alarmInText.setText(alarmInNames[channelIndex]);
                alarmInIndex = channelIndex;
                refreshAlarmViews(alarmChannelId, alarmInIndex);
            }
            break;
        case 111: // alarm out channel chooser
        {
            // Same replace-the-mask rule as the record chooser above. abAlarmOutMask is set only
            // when at least one output was picked.
            if (hasExtra) {
                int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                handler.dwAlarmOutMask = BitMaskUtils.setMaskBits(usefulChannel, handler.dwAlarmOutMask);
                if (usefulChannel.length > 0) {
                    handler.abAlarmOutMask = true;
                }
                showAlarmOutChannels(usefulChannel);
            }
            break;
        }
        case 112: // alarm out snapshot channel chooser
        {
            // Same rule for the snapshot mask. abSnapshot is raised only when the chooser returns
            // one or more channels.
            if (hasExtra) {
                int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                handler.dwSnapshot = BitMaskUtils.setMaskBits(usefulChannel, handler.dwSnapshot);
                if (usefulChannel.length > 0) {
                    handler.abSnapshot = true;
                }
                showSnapChannels(usefulChannel);
            }
            break;
        }
        }
    }

    /**
     * The order matters. Extras fill device and alarmInInfo, the layout must exist before anything
     * posted from loadConfig runs, and loadConfig sets channelNames before bindViews checks it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.device_module_alarm_motion_config);
        loadConfig();
        bindViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
        
    }

    /**
     * While the page is paused, the disconnect is only flagged for onResume; otherwise the exit
     * dialog shows at once. The receiver then unregisters itself, so a second broadcast produces
     * no second dialog.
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
                        showErrorDialog(R.string.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * Posts to the UI thread because the receiver may call it from elsewhere. It skips pages that
     * are already finishing. The dialog can't be cancelled, and confirming closes the page when
     * exit is true. Any exception from showing it is printed and dropped.
     */
    private void showErrorDialog(final int stringId, final boolean exit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmMotionActivity.this).setMessage(stringId).setCancelable(false).setPositiveButton(R.string.common_confirm,
                            new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog alert, int which) {
                                    if (exit) {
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

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Back is consumed and routed through exitPage, so resources are released and the reverse
     * transition plays; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * The state is set under stateLock before the superclass runs, so a disconnect arriving from
     * then on is deferred rather than shown.
     */
    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    /**
     * Shows a disconnect that arrived while paused and clears the flag under the same lock, so it
     * appears once. It also re-registers this page as the AlarmManager2 listener each time the
     * page comes to the front.
     */
    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            if (disconnected) {
                disconnected = false;
                showErrorDialog(R.string.dev_state_disconnected, true);
            }
        }
        AlarmManager2.getInstance().setListener(this);
        super.onResume();
    }
}
