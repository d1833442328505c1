/*
 * Shows one network alarm input's settings on screen and sends the user's edits back to the
 * device. onCreate runs initData, which reads the CFG_NETALARMIN_INFO, the counts and the device
 * from the intent. loadConfig then builds the name arrays and posts a refresh, and initViews wires
 * each row. A row either flips an ImageView whose "on"/"off" tag holds a switch state, or opens a
 * sub-activity under a request code; onActivityResult then writes the returned delay, mask or
 * schedule into alarmInfo. Picking another alarm channel queries the device through
 * NetAlarmManager, and onQueryResult replaces alarmInfo and posts a redraw. saveConfig copies the
 * tags into alarmInfo, applies it, and the outcome arrives in onSetResult.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmnet;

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

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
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
import com.mm.buss.cctv.netalarm.NetAlarmManager;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmNetActivity extends BaseActivity implements NetAlarmManager.NetAlarmListener {
    private Animation     slideOutAnimation;
    private Animation     slideInAnimation;
    private DBHelper      dbHelper;
    /**
     * Set in loadConfig: true only when the device reports more than one alarm input. When false,
     * updateVisibility hides the per-channel choosers.
     */
    private boolean       multiAlarmIn      = true;
    /**
     * Index of the alarm input being edited, taken from alarmInfo.nChannelID and changed by the
     * request-108 chooser. A value of -1 is mapped to 0 before it is used as an index into
     * alarmInNames.
     */
    private int           alarmChannel      = 0;
    /**
     * Index chosen with the request-110 chooser. It is sent as arg2 of message 100 and shown as a
     * two-digit "alarm in" label.
     */
    private int           alarmInChannel    = 0;
    private Integer       alarmInCount      = 0;
    private Integer       alarmOutCount     = 0;
    private int           dvrType;
    /**
     * Starts from the intent extra and is cleared whenever the loaded or queried config has
     * abFlashEn false. Nothing in this class sets it back to true, so once false the flash rows
     * stay hidden.
     */
    private boolean       flashLightEnabled = true;
    /**
     * Records a disconnect broadcast that arrived while paused, so onResume can show the alert
     * when the screen is visible again.
     */
    private boolean       disconnected      = false;
    /**
     * Monitor object guarding activityState and disconnected, which are read and written by both
     * the receiver and the lifecycle callbacks.
     */
    private byte          lock[]            = new byte[1];
    private int           deviceId;
    /**
     * Null until the first onPause or onResume. A broadcast received before either one takes the
     * non-paused branch and shows the alert at once.
     */
    private ActivityState activityState;
    private Device        device;
    private String        channelNames[];
    private String        alarmOutNames[];
    private String        alarmInNames[];
    /**
     * The config being edited in place. Every row reads from it and every sub-activity result
     * writes into it, and onQueryResult replaces it as a whole.
     */
    private CFG_NETALARMIN_INFO alarmInfo;
    private DisconnectReceiver  disconnectReceiver;

    private View       channelLayout;

    private TextView   channelText;

    private View       startupLayout;

    private ImageView  startupImage;

    private TextView   alarmInText;

    private TextView   detectText;

    private TextView   dejitterText;

    private ImageView  sensorImage;

    private ImageView  flashLightImage;

    private TextView   flashLightDelayText;

    private View       flashLightDelayLayout;

    private TextView   recordDelayText;

    private TextView   recordChannelText;

    private ImageView  recordImage;

    private ImageView  alarmOutImage;

    private TextView   alarmOutDelayText;

    private TextView   alarmOutChannelText;

    private ImageView  snapImage;

    private TextView   snapChannelText;

    private ImageView  detailImage;

    private View       detailLayout;

    private View       detailParent;

    private View       alarmInLayout;

    private View       detectLayout;

    private View       dejitterLayout;

    private View       sensorLayout;

    private View       flashLightLayout;

    private View       recordLayout;

    private View       recordDelayLayout;

    private View       recordChannelLayout;

    private View       alarmOutLayout;

    private View       alarmOutDelayLayout;

    private View       alarmOutChannelLayout;

    private View       snapLayout;

    private View       snapChannelChooseLayout;

    private static enum ActivityState {
        Pause, Resume;
    }

    /**
     * Handles the "disconnect" broadcast. If the activity is paused it only sets the flag;
     * otherwise it shows a non-cancelable alert whose confirm button exits the screen.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (lock) {
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showAlertDialog(R.string.dev_state_disconnected, true);
                    }
                }
                // Unregistered after the first disconnect so that repeated broadcasts cannot stack
                // several alerts.
                unregisterDisconnectReceiver();
            }
        }
    }

    // 初始化方法
    private void initData() {
        CommonUtils3.initAppEnvironment(this);
        dbHelper = new DBHelper();
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // This extra must be present: the next line dereferences alarmInfo, so a missing extra
        // throws before any view is built.
        alarmInfo = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        alarmChannel = alarmInfo.nChannelID;
        // May return null. loadConfig checks for that and stops loading before any request is
        // made.
        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);

        // 定义滑入滑出的动画
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // The slide-out animation only plays, so detailParent is hidden in onAnimationEnd. That
        // keeps the panel visible while it slides away; toggleDetail sets it VISIBLE before the
        // slide-in starts.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    // what 100: refresh the view for a channel, what 101: update layout visibility
    private Handler handler= new Handler(){
    	// Messages are queued, so one posted during onCreate runs only after setContentView and
    	// initViews have finished. The isFinishing check drops redraws that arrive after
    	// exitActivity.
    	public void handleMessage(Message msg)
    	{
    		if(isFinishing()){
				return;
			}
    		switch (msg.what) {
			case 100:
			    		int channel = msg.arg1;
			    		int alarmIn = msg.arg2;
			    		refreshView(channel,alarmIn);
					break;
			case 101:
				updateVisibility();
				break;
			}
    	}
    };

    /**
     * Opens the shared delay editor with the current value and its allowed range. The chosen value
     * comes back as the "delay" extra in onActivityResult, under the same request code (103 to
     * 106).
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max,String configTitle) {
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
     * With useLoadedInfo false, it shows a wait dialog and queries the device; the answer comes
     * through onQueryResult, which redraws from the alarmChannel and alarmInChannel fields rather
     * than from these arguments. With true, it redraws straight from the current alarmInfo.
     */
    private void requestAlarmConfig(int channel, int alarmIn, boolean useLoadedInfo) {
        if(!useLoadedInfo){
            showProgressDialog(R.string.common_msg_wait, false);
            NetAlarmManager.getInstance().queryState(device, channel);
        }else{
        	if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
        	Message msg = new Message();
        	// refreshView indexes alarmInNames with this value, so -1 becomes 0. For example, a
        	// channel of -1 is sent as arg1 0 and displays alarmInNames[0].
        	if (-1 == channel) {
        	    channel = 0;
        	}
        	msg.what = 100;
        	msg.arg1 = channel;
        	msg.arg2 = alarmIn;
        	handler.sendMessage(msg);
        }
    }

    /**
     * The String tag is the stored switch state and isSelected mirrors it for the drawable.
     * saveConfig reads only the tag, so both must change together.
     */
    private void toggleImage(ImageView image) {
        if (image.getTag().equals("off")) {
            image.setTag("on");
            image.setSelected(true);
        } else {
            image.setTag("off");
            image.setSelected(false);
        }
    }

    private void setImageState(ImageView image, boolean state) {
        if (state) {
            image.setTag("on");
            image.setSelected(true);
        } else {
            image.setTag("off");
            image.setSelected(false);
        }
    }

    /**
     * Parses one line in the form written by openDetectSettings, "mask HH:MM:SS-HH:MM:SS", into
     * the given object in place. For example, "1 08:00:00-17:30:00" gives mask 1, begin 8:0:0 and
     * end 17:30:0. A line without a space, a dash or three colon-separated fields throws.
     */
    private void parseTimeSection(String strSection, CFG_TIME_SECTION timeSection) {

        String parts[] = strSection.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(parts[0]);

        String time_range[] = parts[1].split("-");
        String time_begin[] = time_range[0].split(":");
        String time_end[] = time_range[1].split(":");

        timeSection.nBeginHour = Integer.parseInt(time_begin[0]);
        timeSection.nBeginMin = Integer.parseInt(time_begin[1]);
        timeSection.nBeginSec = Integer.parseInt(time_begin[2]);

        timeSection.nEndHour = Integer.parseInt(time_end[0]);
        timeSection.nEndMin = Integer.parseInt(time_end[1]);
        timeSection.nEndSec = Integer.parseInt(time_end[2]);
    }

    /**
     * Expects at least 42 strings in day-major order, with index i*6+j. For example, day 2 slot 3
     * reads entry 15. This is the same order openDetectSettings writes, so the schedule
     * round-trips through DetectShowActivity.
     */
    private void parseTimeSections(ArrayList<String> timeSections) {
        CFG_TIME_SECTION timeSection[][] = alarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) { // 七天
            for (int j = 0; j < 6; j++) { // 六个时间段
                int index = i * 6 + j;
                String section = timeSections.get(index);
                parseTimeSection(section, timeSection[i][j]);
            }
        }
    }

    /**
     * Joins the names of the given channel indices with trailing spaces. Indices at or beyond
     * channelNames.length are skipped, so a mask bit for a channel the local list does not know
     * about is not shown.
     */
    private void showRecordChannels(int channels[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int temp = channels[i];
            if (temp < channelNames.length) {
                sb.append(channelNames[temp] + " ");
            }
        }
        recordChannelText.setText(sb.toString());
    }

    private void initViews() {
        // 标题栏
        TextView tv = (TextView) findViewById(R.id.title_center);
        tv.setText(R.string.remote_type_alarm_network);
        ImageView headBack = (ImageView) findViewById(R.id.title_left_image);
        headBack.setBackgroundResource(R.drawable.title_btn_back);
        headBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitActivity();
            }
        });

        ImageView headSave = (ImageView) findViewById(R.id.title_right_image);
        headSave.setBackgroundResource(R.drawable.title_save_btn);
        headSave.setVisibility(View.VISIBLE);
        headSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveConfig();
            }
        });

        channelText = (TextView) findViewById(R.id.alarm_channel);
        channelLayout = findViewById(R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request codes used here: 108 alarm channel, 109 record channels, 110 alarm
                // input, 111 alarm outputs, 112 snapshot channels, 102 schedule, and 103 to 106
                // the four delays. onActivityResult switches on the same numbers.
                openChannelChooser(108);
            }
        });

        startupImage = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleImage(startupImage);
            }
        });

        detailImage = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleDetail();
            }
        });
        detailParent = findViewById(R.id.alarm_detail_parent);

        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDetectSettings();
            }
        });

        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When dvrType is 20 the dejitter delay is capped at 100 seconds; every other type
                // allows up to 600.
                int delayMax = (20 == dvrType) ? 100 : 600;
                int delayMin = 0;
                int delay = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, delayMin,delayMax,getString(R.string.remote_dejitter));
            }
        });
        // The dejitter row is hidden, but refreshView still fills its text and a returned 103
        // result would still update nEventLatch.
        dejitterLayout.setVisibility(View.GONE);

        sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleImage(sensorImage);
            }
        });

        // The sensor row is hidden, but its tag is still set by refreshView and written back as
        // nAlarmType by saveConfig.
        sensorLayout.setVisibility(View.GONE);

        flashLightImage = (ImageView) findViewById(R.id.alarm_flash_light);
        flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleImage(flashLightImage);
            }
        });

        flashLightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nFlashLatch;
                openDelaySetting(104, delay, 10, 300,getString(R.string.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleImage(recordImage);
            }
        });

        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300,getString(R.string.remote_delay));
            }
        });

        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        alarmOutImage = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleImage(alarmOutImage);
            }
        });

        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300,getString(R.string.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        snapImage=(ImageView)findViewById(R.id.alarm_alarmout_snap);
        snapChannelText=(TextView)findViewById(R.id.snap_channel);
        snapLayout=findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			   toggleImage(snapImage);
				
			}
        });
                  			
        snapChannelChooseLayout=findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelChooseLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			   openChannelChooser(112);
			}
        });
        
        // Relies on loadConfig having filled channelNames before initViews runs. When the device
        // has exactly one channel there is nothing to choose, so the snapshot chooser is hidden.
        if (channelNames != null && channelNames.length == 1) {
            snapChannelChooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every row from alarmInfo. channel indexes alarmInNames, so it must be below
     * alarmInCount. The record, alarm-out and snapshot lists come from the index arrays that
     * CommonUtils2 derives from each mask.
     */
    private void refreshView(int channel,int alarmIn) {
        CFG_ALARM_MSG_HANDLE eventHandler=alarmInfo.stuEventHandler;

        channelText.setText(alarmInNames[channel]);
        setImageState(startupImage, alarmInfo.bEnable);
        // alarmIn is zero-based and shown one-based with two digits; for example, 0 is shown as "
        // 01".
        alarmInText.setText(getString(R.string.remote_alarm_in)+String.format(Locale.US," %02d", alarmIn + 1));
        String second_unit = getString(R.string.remote_second);
        detectText.setText("");

            dejitterText.setText(String.valueOf(eventHandler.nEventLatch) + second_unit);
            // The sensor switch is on only when nAlarmType equals 1; saveConfig writes 1 or 0
            // back.
            boolean isSensor = alarmInfo.nAlarmType == 1 ?true:false;
            setImageState(sensorImage, isSensor);

        // When flash support is off, both flash rows are hidden and their views are not refreshed.
        if (flashLightEnabled) {
            setImageState(flashLightImage, eventHandler.bFlashEnable);
            flashLightDelayText.setText(eventHandler.nFlashLatch + second_unit);
        } else {
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }

        setImageState(recordImage, eventHandler.bRecordEnable);
        recordDelayText.setText(eventHandler.nRecordLatch + second_unit);
        int recordChannels[] = CommonUtils2.bitmaskToIndexArray(eventHandler.dwRecordMask);
        showRecordChannels(recordChannels);
        setImageState(alarmOutImage, eventHandler.bAlarmOutEn);
        alarmOutDelayText.setText(eventHandler.nAlarmOutLatch + second_unit);

        int alarmOutChannels[] = CommonUtils2.bitmaskToIndexArray(eventHandler.dwAlarmOutMask);
        showAlarmOutChannels(alarmOutChannels);
        int snapChannel[]=CommonUtils2.bitmaskToIndexArray(eventHandler.dwSnapshot);
        showSnapChannels(snapChannel);
        setImageState(snapImage, eventHandler.bSnapshotEn);
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The dialog cannot be cancelled,
     * and its confirm button exits the screen only when finishActivity is true. Errors while
     * showing it are caught and printed.
     */
    private void showAlertDialog(final int resId, final boolean finishActivity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        new CommonAlertDialog.Builder(AlarmNetActivity.this).setMessage(resId)
                                .setCancelable4(false)
                                .setConfirmButton(R.string.common_confirm,
                                        new CommonAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                if (finishActivity) {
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
     * Same join as showRecordChannels but for the snapshot list: indices at or beyond
     * channelNames.length are skipped.
     */
    private void showSnapChannels(int channels[]){
    	    StringBuffer sb =new StringBuffer();
        	for(int i=0;i<channels.length;i++){
        		int temp=channels[i];
        		if(temp<channelNames.length){
        			sb.append(channelNames[temp]+" ");
        		}
        	}
        	snapChannelText.setText(sb.toString());
    }

    /**
     * Only hides rows and never shows them again. The record delay row takes the last-item
     * background because the row that followed it is now gone.
     */
    private void updateVisibility() {
        if (!multiAlarmIn) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds count labels numbered from 01. For example, count 3 gives "alarm in 01", "alarm in
     * 02" and "alarm in 03", stored at indices 0 to 2.
     */
    private void buildAlarmInNames(int count) {
        String alarm_in = getString(R.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < alarmInNames.length; i++) {
            String temp = alarm_in + String.format(Locale.US," %02d", i+1);
            alarmInNames[i] = temp;
        }
    }

    /**
     * Builds alarmOutNames from the given channels if no names exist yet. It then joins the names
     * at the given indices, skipping any index past the array's end, and leaves the text untouched
     * if no names could be built.
     */
    private void showAlarmOutChannels(int alarmOutChannels[]) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(alarmOutChannels);
        }
        if (alarmOutNames != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < alarmOutChannels.length; i++) {
                int temp = alarmOutChannels[i];
                if (temp < alarmOutNames.length) {
                    sb.append(alarmOutNames[temp] + " ");
                }
            }
            alarmOutChannelText.setText(sb.toString());
        }
    }

    /**
     * The tag decides the direction. Slide-in shows the panel first, and slide-out leaves hiding
     * it to the animation listener set in initData.
     */
    private void toggleDetail() {
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(slideInAnimation);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Sends the chooser the label list and the currently selected indices. Only the two alarm
     * input choosers add "type" 100. A request code outside 108 to 112 sends null for both extras.
     */
    private void openChannelChooser(int requestCode) {

        Intent intent = new Intent();

        String[] datas = null;
        int[] usefulChannel = null;

        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;
        switch (requestCode) {
            case 108:
                intent.putExtra("type", 100);
                datas = alarmInNames;
                usefulChannel =new int[]{alarmChannel};
                break;
            case 109:
                datas = channelNames;
                usefulChannel = CommonUtils2.bitmaskToIndexArray(eventHandler.dwRecordMask);
                break;
            case 110:
                intent.putExtra("type", 100);
                datas = alarmInNames;
                usefulChannel = new int[] { alarmInChannel };
                break;
            case 111:
                datas = alarmOutNames;
                usefulChannel = CommonUtils2.bitmaskToIndexArray(eventHandler.dwAlarmOutMask);
                break;
            case 112:
            	datas=channelNames;
            	usefulChannel=CommonUtils2.bitmaskToIndexArray(eventHandler.dwSnapshot);
            	break;
        }

        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", datas);
        intent.setClass(this, ChannelChooseActivity.class);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Each label carries the value stored in the array, not its position. loadConfig passes
     * 1..alarmOutCount, so index 0 becomes "01". An empty array leaves alarmOutNames as it was,
     * possibly null.
     */
    private void buildAlarmOutNames(int alarmOutChannels[]) {
        int alarmOutCount = alarmOutChannels.length;
        if (alarmOutCount > 0) {
            String alarmOutInfo = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[alarmOutCount];

            for (int i = 0; i < alarmOutCount; ++i) {

                String temp = alarmOutInfo + String.format(Locale.US," %02d", alarmOutChannels[i]);
                alarmOutNames[i] = temp;
            }
        }
    }

    /**
     * Flattens the 7x6 schedule into strings in day-major order. For example, mask 3 running from
     * 8:00:00 to 17:30:00 becomes "3 08:00:00-17:30:00". parseTimeSections reads the edited list
     * back under request code 102.
     */
    private void openDetectSettings() {
        CFG_TIME_SECTION timeSection[][] = alarmInfo.stuTimeSection;

        ArrayList<String> timeSections = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String temp = String.format(Locale.US,"%d %02d:%02d:%02d-%02d:%02d:%02d",
                        timeSection[i][j].dwRecordMask, timeSection[i][j].nBeginHour,
                        timeSection[i][j].nBeginMin, timeSection[i][j].nBeginSec,
                        timeSection[i][j].nEndHour, timeSection[i][j].nEndMin,
                        timeSection[i][j].nEndSec);
                timeSections.add(temp);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time",timeSections);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void loadConfig() {
        // Without a device it reports a timeout and returns, leaving the name arrays null;
        // onCreate still calls initViews afterward.
        if (device == null) {
            onItemMoved(R.string.common_msg_connect_timeout, 0);
            return;
        }

        if (1 < alarmInCount) {
            multiAlarmIn = true;
        } else {
            multiAlarmIn = false;
        }
        // Posted now but handled only after onCreate returns, so updateVisibility finds the views
        // that initViews has set.
        handler.sendEmptyMessage(101);
        // Output numbers start at 1, so buildAlarmOutNames labels index i with the number i+1.
        int alarmOutChannels[] = new int[alarmOutCount];

        for (int i = 0; i < alarmOutCount; i++) {
            alarmOutChannels[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(alarmOutChannels);

        channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[]{});

        // Redraws from the config passed in the intent without querying the device; a device query
        // happens only when the user picks another alarm channel.
        requestAlarmConfig(alarmChannel, 0, true);
    }

    /**
     * Delays, masks and the schedule are already written into alarmInfo by onActivityResult, so
     * only the switch tags are copied here. The wait dialog is dismissed in onSetResult.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);

        CFG_ALARM_MSG_HANDLE eventHandler=alarmInfo.stuEventHandler;
        alarmInfo.bEnable = startupImage.getTag().equals("on");
        alarmInfo.nAlarmType = sensorImage.getTag().equals("on") ? 1 : 0;

            eventHandler.bFlashEnable = flashLightImage.getTag().equals("on");

        eventHandler.bRecordEnable=recordImage.getTag().equals("on");
        eventHandler.bAlarmOutEn=alarmOutImage.getTag().equals("on");
        eventHandler.bSnapshotEn=snapImage.getTag().equals("on");

        NetAlarmManager.getInstance().applyConfig(device, alarmChannel, alarmInfo);
    }

    private void releaseResources() {
    }

    /**
     * Called both by exitActivity and by onDestroy. The null check in unregisterDisconnectReceiver
     * makes the second unregister do nothing.
     */
    private void cleanup() {
        dbHelper.close();
        releaseResources();
        unregisterDisconnectReceiver();
    }

    private void exitActivity() {
        cleanup();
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
     * Replaces the whole alarmInfo with the device's answer, then posts message 100 with the
     * current fields. The redraw therefore runs on the handler's thread rather than on the thread
     * that delivers this callback.
     */
    @Override
    public void onQueryResult(int result, LoginHandle loginHandle, Integer channel, Integer alarmIn,
            CFG_NETALARMIN_INFO info) {
        dismissProgressDialog();
        if (result == 0) {
        	alarmInfo=info;
        	if(!alarmInfo.stuEventHandler.abFlashEn){
        		flashLightEnabled=false;
        	}
        	Message msg = new Message();
        	if (-1 == alarmChannel) {
        	    alarmChannel = 0;
        	}
        	msg.what = 100;
        	msg.arg1 = alarmChannel;
        	msg.arg2 = alarmInChannel;
        	handler.sendMessage(msg);
        } else {
            // On a failed query alarmInfo keeps its previous value and no redraw is posted.
            onItemMoved(R.string.common_msg_get_cfg_failed, 0);
        }

    }

    @Override
    public void onSetResult(int result) {
        dismissProgressDialog();
        if (result == 0) {
            // Success and failure pass different second arguments, 20000 and 0, to onItemMoved.
            onItemMoved(R.string.common_msg_save_cfg_success, 20000);
        } else {
            onItemMoved(R.string.common_msg_save_cfg_failed, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled sub-activity leaves alarmInfo and the views unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        int channelNum;
        int usefulChannel[];
        // Stays 0 when no data is returned, so the delay cases 103 to 106 would then write 0.
        int delay = 0;
        if (null != data) {
            delay = data.getIntExtra("delay", 0);
        }

        String second_unit = getString(R.string.remote_second);
        
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;
        switch (requestCode) {
            case 108:
                if (null != data) {
                    channelNum = data.getIntExtra("channelNum", 0);
                    alarmChannel = channelNum;
                    // Switching the alarm channel queries the device, and the view is redrawn only
                    // when onQueryResult answers.
                    requestAlarmConfig(alarmChannel, alarmInChannel, false);
                }
                break;
            case 110:
                if (null != data) {
                    channelNum = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[channelNum]);
                    alarmInChannel = channelNum;
                    // Choosing an alarm input does not query the device; it only redraws from the
                    // current alarmInfo with the new label index.
                    refreshView(alarmChannel, alarmInChannel);
                }
                break;
            case 102:
                if (null != data) {
                    ArrayList<String> timeSections = data.getStringArrayListExtra("time");
                    parseTimeSections(timeSections);
                }

                break;
            case 103:
                dejitterText.setText(delay + second_unit);
                eventHandler.nEventLatch = delay;
                break;
            case 104:
                flashLightDelayText.setText(delay + second_unit);
                eventHandler.nFlashLatch = delay;
                break;
            case 105:
                recordDelayText.setText(delay + second_unit);
                eventHandler.nRecordLatch = delay;
                break;
            case 106:
                alarmOutDelayText.setText(delay + second_unit);
                eventHandler.nAlarmOutLatch = delay;
                break;
            case 109:
                if (null != data) {
                    usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // The old mask is passed along with the new indices. abRecordMask is set only
                    // when at least one channel is chosen, and an empty choice leaves it as it
                    // was.
                    eventHandler.dwRecordMask = CommonUtils2.indexArrayToBitmask(usefulChannel, eventHandler.dwRecordMask);
                    if(usefulChannel.length>0){
                    	eventHandler.abRecordMask=true;
                    }
                    showRecordChannels(usefulChannel);
                }
                break;
            case 111:
                if (null != data) {
                    usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // Same pattern for alarm outputs: the flag is set only when at least one
                    // output is chosen, and the text is redrawn from the chosen indices.
                    eventHandler.dwAlarmOutMask = CommonUtils2.indexArrayToBitmask(usefulChannel, eventHandler.dwAlarmOutMask);
                    if(usefulChannel.length>0){
                    	eventHandler.abAlarmOutMask=true;
                    }
                    showAlarmOutChannels(usefulChannel);
                }
                break;
            case 112:
            	 if (null != data) {
                     usefulChannel = data.getIntArrayExtra("usefulChannel");
                     // Same pattern for snapshot channels, using the dwSnapshot mask and the
                     // abSnapshot flag.
                     eventHandler.dwSnapshot = CommonUtils2.indexArrayToBitmask(usefulChannel,eventHandler.dwSnapshot);
                     if(usefulChannel.length>0){
                    	 eventHandler.abSnapshot=true;
                 	}
                     showSnapChannels(usefulChannel);
                 }
            	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initData must set alarmInfo and device before loadConfig, and
        // loadConfig must fill channelNames before initViews checks how many there are.
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.alarm_motion_config);
        loadConfig();
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        // The receiver is registered last, after all views exist, because a disconnect may show
        // the alert right away.
        registerReceiver(disconnectReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        cleanup();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back goes through exitActivity so cleanup runs and the exit transition plays, instead of
        // the default finish.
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
        synchronized (lock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A disconnect recorded while paused is shown once and then cleared.
        synchronized (lock) {
            activityState = ActivityState.Resume;
            if (disconnected) {
                disconnected = false;
                showAlertDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Sets this activity as the manager's listener on every resume, so query and save results
        // are delivered to it.
        NetAlarmManager.getInstance().setListener(this);
        super.onResume();
    }

}
