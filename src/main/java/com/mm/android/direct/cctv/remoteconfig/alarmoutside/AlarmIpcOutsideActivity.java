/*
 * Android screen that edits one external alarm input's configuration on a networked device. It
 * starts from a CFG_EXALARMINPUT_INFO and input/output counts passed in the launching Intent,
 * builds name lists for channels, alarm inputs and alarm outputs, and draws the config through
 * uiHandler message 100. Each row either flips a switch icon whose tag holds the value, or opens a
 * child activity (channel chooser, delay picker, schedule editor) whose result onActivityResult
 * writes straight into alarmConfig's event handler. Saving copies the switch tags into the config
 * and hands it to ExAlarmManager, which answers through onQueryFinished and onSetFinished2. A
 * "disconnect" broadcast shows a dialog at once, or defers it until onResume when the screen is
 * paused, with stateLock guarding the shared flags.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmoutside;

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
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.DelaySettingActivity;
import com.mm.android.direct.gdmssphone.DetectShowActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.cctv.exalarm.ExAlarmManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements ExAlarmManager.Listener so query and save results arrive here; the listener is
 * registered in every onResume and cleared in exitPage.
 */
public class AlarmIpcOutsideActivity extends BaseActivity implements ExAlarmManager.Listener {
	/**
	 * Read from the Intent; the value 20 lowers the dejitter maximum from 600 to 100 seconds.
	 */
	private int dvrType;
	
	/**
	 * 开始通道
	 */
	private View alarmChannelLayout;
	private TextView alarmChannelText;
	
	/**
	 * 开启
	 */
	private View startupLayout;
	private ImageView startupIcon;
	
	/**
	 * 详细设置
	 */
	private View detailLayout;
	private ImageView detailIcon;
	private View detailParent;
	
	/**
	 * 报警输入通道
	 */
	private View alarmInLayout;
	private TextView alarmInText;
	
	/**
	 * 布防时段
	 */
	private View detectLayout;
	private TextView detectText;
	
	/**
	 * 消抖时间
	 */
	private View dejitterLayout;
	private TextView dejitterText;
	
	/**
	 * 报警类型
	 */
	private View sensorLayout;
	private ImageView sensorIcon;
	
	/**
	 * 闪光灯布防
	 */
	private View flashlightLayout;
	private ImageView flashlightIcon;
	
	/**
	 * 闪光灯布防时间
	 */
	private View flashlightDelayLayout;
	private TextView flashlightDelayText;
	
	/**
	 * 录像
	 */
	private View recordLayout;
	private ImageView recordIcon;
	
	/**
	 * 录像延时
	 */
	private View recordDelayLayout;
	private TextView recordDelayText;
	
	/**
	 * 录像通道
	 */
	private View recordChannelLayout;
	private TextView recordChannelText;
	
	/**
	 * 开始报警输出
	 */
	private View alarmOutLayout;
	private ImageView alarmOutIcon;
	
	/**
	 * 报警延时
	 */
	private View alarmOutDelayLayout;
	private TextView alarmOutDelayText;
	
	/**
	 * 报警输出通道
	 */
	private View alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	
	/**
	 * 是否抓图
	 */
	private View snapLayout;
	private ImageView snapIcon;
	
	/**
	 * 抓图的通道
	 */
	private View snapChannelChooseLayout;
	private TextView snapChannelText;
	
	/**
	 * The config being edited; all changes go into stuAlarmIn and its stuEventHandler in place,
	 * and a successful query replaces the whole object.
	 */
	private CFG_EXALARMINPUT_INFO alarmConfig;
	private int deviceId;
	/**
	 * Names from ChannelManager, indexed by channel; an empty array when the device is not found,
	 * and every bitmask-derived index is checked against its length before display.
	 */
	private String[] channelNames;
	/**
	 * One "label NN" entry per alarm input, numbered from 1, used by the single-choice chooser for
	 * request 110.
	 */
	private String[] alarmInNames;
	/**
	 * Stays null when alarmOutCount is 0, because buildAlarmOutNames skips an empty array.
	 */
	private String[] alarmOutNames;

	private Device device;
	
	private DBHelper dbHelper;
	/**
	 * Set false in loadData when alarmInCount is 1 or less, which makes updateLayoutVisibility
	 * hide the channel rows.
	 */
	private boolean alarmInMulti = true;
	/**
	 * Starts as the config's nChannelID; -1 is mapped to 0 before it is used as an index into
	 * channelNames.
	 */
	private int alarmInChannel = 0;
	/**
	 * Position within alarmInNames; changes only through request 110 and is shown 1-based.
	 */
	private int alarmInIndex = 0;
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	/**
	 * Starts from the "flashLightInfo" extra and is cleared when the config reports abFlashEn
	 * false; once false, refreshAlarmIn hides both flash rows.
	 */
	private boolean flashLightEnabled = true;
	
	/**
	 * Set when a disconnect broadcast arrives while paused, so onResume can show the dialog later.
	 */
	private boolean disconnected = false;
	/**
	 * Monitor shared by onPause, onResume and the receiver so the paused check and the
	 * disconnected flag change together.
	 */
	private byte[] stateLock = new byte[1];
	private ActivityState activityState;
	
	private DisconnectReceiver disconnectReceiver;
	private Animation pushTopInAnim, pushTopOutAnim;
	
	/**
	 * Handler created with the default constructor, so it runs on the thread that builds the
	 * activity; message 100 carries the channel in arg1 and the alarm input index in arg2, and
	 * message 101 applies the single-input layout.
	 */
	private Handler uiHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Drops late messages, for example a query answer arriving after exitPage has called
			// finish.
			if (isFinishing()) { return; }
			
			switch (msg.what) {
			//show alarm config
			case 100:{
					int channel = msg.arg1;
					int alarmInIndex = msg.arg2; //报警输入通道在channel（IPC）上的索引
					refreshAlarmIn(channel, alarmInIndex);
					break;
				}

			case 101:
				updateLayoutVisibility();
				break;
			default:break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadData, which needs device, the counts and alarmConfig; the Intent
		// must carry a config, since nChannelID is read from it at once.
		initData();
		
		setContentView(R.layout.alarm_motion_config);
		
		// loadData runs before initViews because initViews reads channelNames.length; the messages
		// loadData posts are handled only after onCreate returns, when every view field is
		// assigned.
		loadData();
		initViews();
		
		// Unregistered in cleanup or right after the first disconnect broadcast, whichever comes
		// first.
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		registerReceiver(disconnectReceiver, filter);
	}
	
	private void initData(){
		CommonUtils3.initAppEnvironment(this);
		
		dbHelper = new DBHelper();
		
		flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
		
		// -1 when absent, which makes getDevice's result the deciding case in loadData.
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		alarmConfig = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
		alarmInChannel = alarmConfig.stuAlarmIn.nChannelID;
		device = DeviceDbManager.getInstance().getDevice(deviceId);
		
		pushTopInAnim= AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
		pushTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
		// The detail area is hidden only when the out animation ends, so the slide-out stays
		// visible until it finishes.
		pushTopOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) { }
			@Override
			public void onAnimationRepeat(Animation arg0) { }
			@Override
			public void onAnimationEnd(Animation arg0) {
				detailParent.setVisibility(View.GONE);
			}
		});
	}
	
	private void initViews(){
		TextView titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(R.string.remote_type_alarm_ipc_outside);
		
		ImageView titleLeftIcon = (ImageView) findViewById(R.id.title_left_image);
		titleLeftIcon.setBackgroundResource(R.drawable.title_btn_back);
		titleLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		
		ImageView titleRightIcon = (ImageView) findViewById(R.id.title_right_image);
		titleRightIcon.setBackgroundResource(R.drawable.title_save_btn);
		titleRightIcon.setVisibility(View.VISIBLE);
		titleRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});
		
		alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
		alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request 108 opens a single-choice chooser over channelNames for the alarm
				// channel.
				startChannelChoose(108);
			}
		});
		
		startupIcon = (ImageView) findViewById(R.id.alarm_startup);
		startupLayout = findViewById(R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleSwitch(startupIcon);
			}
		});
		
		detailIcon = (ImageView) findViewById(R.id.alarm_detail);
		detailLayout = findViewById(R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleDetail();
			}
		});
		detailParent = findViewById(R.id.alarm_detail_parent);
		
		alarmInText = (TextView) findViewById(R.id.alarm_in);
		alarmInLayout = findViewById(R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startChannelChoose(110);
			}
		});
		
		detectText = (TextView) findViewById(R.id.alarm_detect);
		detectLayout= findViewById(R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDetect();
			}
		});
		
		dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
		dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: dvrType 20 allows 0 to 100 seconds, any other type 0 to 600.
				int max = 20 == dvrType ? 100 :600;
				int delay = alarmConfig.stuAlarmIn.stuEventHandler.nEventLatch;
				openDelaySetting(103, delay, 0, max, getString(R.string.remote_dejitter));
			}
		});
		
		sensorIcon = (ImageView) findViewById(R.id.alarm_sensor);
		sensorLayout = findViewById(R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorIcon);
			}
		});
		
		flashlightIcon = (ImageView) findViewById(R.id.alarm_flash_light);
		flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(flashlightIcon);
			}
		});
		
		flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
		flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
		flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int delay = alarmConfig.stuAlarmIn.stuEventHandler.nFlashLatch;
				// Flash delay is limited to 10 to 300 seconds; the alarm output delay below allows
				// 0 to 300.
				openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
			}
		});
		
		recordIcon = (ImageView) findViewById(R.id.alarm_record);
		recordLayout = findViewById(R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(recordIcon);
			}
		});
		
		recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
		recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int delay = alarmConfig.stuAlarmIn.stuEventHandler.nRecordLatch;
				openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
			}
		});
		
		recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
		recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startChannelChoose(109);
			}
		});
		
		alarmOutIcon = (ImageView) findViewById(R.id.alarm_alarmout);
		alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutIcon);
			}
		});
		
		alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int delay = alarmConfig.stuAlarmIn.stuEventHandler.nAlarmOutLatch;
				openDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
			}
		});
		
		alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startChannelChoose(111);
			}
		});
		
		snapIcon = (ImageView) findViewById(R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(R.id.snap_channel);
		snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(snapIcon);
			}
		});
		
		snapChannelChooseLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startChannelChoose(112);
			}
		});
		// With a single channel there is nothing to choose, so the snap channel row is hidden.
		if (channelNames.length == 1) {
			snapChannelChooseLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The picker returns its value as the "delay" extra, which onActivityResult stores in the
	 * handler field matching requestCode 103 to 106.
	 */
	private void openDelaySetting(int requestCode, int delay, int min, int max, String title) {
		Intent i = new Intent();
		i.setClass(this, DelaySettingActivity.class);
		i.putExtra("delay", delay);
		i.putExtra("min", min);
		i.putExtra("max", max);
		i.putExtra("configTitle", title);
		startActivityForResult(i, requestCode);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	/**
	 * Only hides rows and never shows them again; the record delay row takes the last-item
	 * background because the record channel row below it is gone.
	 */
	private void updateLayoutVisibility() {
		if(!alarmInMulti) {
			alarmChannelLayout.setVisibility(View.GONE);
			
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Example: channelCount 3 gives "label 01", "label 02", "label 03"; Locale.US keeps the digits
	 * ASCII.
	 */
	private void buildAlarmInNames(int channelCount) {
		String label = getString(R.string.remote_alarm_in);
		alarmInNames = new String[channelCount];
		for (int i = 0; i < channelCount; i++) {
			String name = label + String.format(Locale.US, " %02d", i + 1);
			alarmInNames[i] = name;
		}
	}
	
	/**
	 * Uses the values in alarmOutNums as the printed numbers, not their positions; loadData passes
	 * 1..alarmOutCount, so 2 outputs give "label 01" and "label 02".
	 */
	private void buildAlarmOutNames(int[] alarmOutNums) {
		int channelCount = alarmOutNums.length;
		if(channelCount > 0) {
			String label = getString(R.string.fun_alarm_out);
			alarmOutNames = new String[channelCount];
			for(int i = 0; i < channelCount;i ++) {
				String name = label + String.format(Locale.US, " %02d", alarmOutNums[i]);
				alarmOutNames[i] = name;
			}
		}
	}
	
	/**
	 * Redraws every row from alarmConfig; channel must be a valid index into channelNames, and
	 * index is shown 1-based, so 0 reads as "01".
	 */
	private void refreshAlarmIn(int channel, int index) {
		CFG_ALARM_MSG_HANDLE handle = alarmConfig.stuAlarmIn.stuEventHandler;
		
		alarmChannelText.setText(channelNames[channel]);
		setSwitch(startupIcon, alarmConfig.stuAlarmIn.bEnable);
		
		alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", index + 1));
		
		String data=getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(handle.nEventLatch) + data);
		// Sensor switch on stands for nAlarmType 1; saveConfig writes back 1 or 0.
		setSwitch(sensorIcon, alarmConfig.stuAlarmIn.nAlarmType == 1);
		
		// Flash rows are hidden rather than filled when flash is unsupported, and nothing makes
		// them visible again.
		if (flashLightEnabled) {
			setSwitch(flashlightIcon, handle.bFlashEnable);
			flashlightDelayText.setText(handle.nFlashLatch+data);
		} else {
			flashlightLayout.setVisibility(View.GONE);
			flashlightDelayLayout.setVisibility(View.GONE);
		}
		
		setSwitch(recordIcon, handle.bRecordEnable);
		recordDelayText.setText(handle.nRecordLatch+data);
		// The three bitmasks are turned into index lists for display; out-of-range indexes are
		// skipped by the show methods.
		showRecordChannels(CommonUtils2.bitmaskToIndexArray(handle.dwRecordMask));
		
		setSwitch(alarmOutIcon, handle.bAlarmOutEn);
		alarmOutDelayText.setText(handle.nAlarmOutLatch+data);
		showAlarmOutChannels(CommonUtils2.bitmaskToIndexArray(handle.dwAlarmOutMask));
		
		showSnapChannels(CommonUtils2.bitmaskToIndexArray(handle.dwSnapshot));
		setSwitch(snapIcon, handle.bSnapshotEn);
	}
	
	/**
	 * The tag, not the selected state, is what saveConfig reads; it must already be a string, and
	 * any tag other than "off" counts as on.
	 */
	private void toggleSwitch(ImageView imageView) {
		if(imageView.getTag().equals("off")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}
	
	/**
	 * Keeps the tag and the selected state in step so the drawn icon and the saved value agree.
	 */
	private void setSwitch(ImageView imageView,boolean b){
		if(b){
			imageView.setTag("on");
			imageView.setSelected(true);
		}else{
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}
	
	private void parseTimeSections(ArrayList<String> lines) {
		CFG_TIME_SECTION[][] stuTimeSection =  alarmConfig.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
		
		for (int i = 0; i < 7; i++) {
			for(int j = 0; j < 6; j++) {
				String line = lines.get(i*6+j);
				parseTimeSection(line, stuTimeSection[i][j]);
			}
		}
	}
	
	/**
	 * Parses "mask HH:MM:SS-HH:MM:SS"; example "1 08:00:00-18:30:00" gives mask 1, begin 8:0:0 and
	 * end 18:30:0. A malformed line throws NumberFormatException or an index exception.
	 */
	private void parseTimeSection(String timesection, CFG_TIME_SECTION timeSection){
		String[] recordMaskAndTimeSegment = timesection.split(" ");
		timeSection.dwRecordMask = Integer.parseInt(recordMaskAndTimeSegment[0]);
	
		String dateSegment = recordMaskAndTimeSegment[1];
		String[] beginAndEnd = dateSegment.split("-");
		
		String beginTime = beginAndEnd[0];
		String endTime = beginAndEnd[1];
		
		String[] beginTimeSegment = beginTime.split(":");
		String[] endTimeSegment = endTime.split(":");
		
		timeSection.nBeginHour = Integer.parseInt(beginTimeSegment[0]);
		timeSection.nBeginMin = Integer.parseInt(beginTimeSegment[1]);
		timeSection.nBeginSec = Integer.parseInt(beginTimeSegment[2]);
		
		timeSection.nEndHour = Integer.parseInt(endTimeSegment[0]);
		timeSection.nEndMin = Integer.parseInt(endTimeSegment[1]);
		timeSection.nEndSec = Integer.parseInt(endTimeSegment[2]);
	}
	
	/**
	 * Joins the names with a trailing space after each; an empty index array clears the text.
	 */
	private void showRecordChannels(int[] channelIndexes) {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < channelIndexes.length; i++) {
			int index = channelIndexes[i];
			if(index < channelNames.length) {
				sb.append(channelNames[index]+" ");
			}
		}
		
		recordChannelText.setText(sb.toString());
	}
	
	/**
	 * Builds names lazily from the given values when none exist; if they are still null, as with
	 * an empty array, the text is left unchanged.
	 */
	private void showAlarmOutChannels(int[] channelIndexes) {	
		if(alarmOutNames == null) {
			buildAlarmOutNames(channelIndexes);
		}
		
		if(alarmOutNames != null) {
			StringBuffer sb = new StringBuffer();
			
			for (int i = 0; i < channelIndexes.length; i++) {
				int index = channelIndexes[i];
				if(index < alarmOutNames.length) {
					sb.append(alarmOutNames[index]+" ");
				}
			}
			alarmOutChannelText.setText(sb.toString());
		}
	}
	
	private void showSnapChannels(int[] channelIndexes) {
		StringBuffer sb=new StringBuffer();
		
		for(int i = 0; i < channelIndexes.length; i++) {
			int index = channelIndexes[i];
			if(index < channelNames.length) {
				sb.append(channelNames[index]+" ");
			}
		}
		snapChannelText.setText(sb.toString());
	}
	
	/**
	 * Showing makes the area visible before animating it in; hiding leaves visibility to
	 * pushTopOutAnim's end listener.
	 */
	private void toggleDetail(){
		if(detailIcon.getTag().equals("off")){
			detailIcon.setTag("on");
			detailIcon.setSelected(true);
			detailParent.setVisibility(View.VISIBLE);
			detailParent.startAnimation(pushTopInAnim);
		}else{
			detailIcon.setTag("off");
			detailIcon.setSelected(false);
			detailParent.startAnimation(pushTopOutAnim);
		}
	}
	
	/**
	 * Single-choice modes (108, 110) send type 100 and one preselected index; multi-choice modes
	 * preselect the indexes taken from the current bitmask.
	 */
	private void startChannelChoose(int requestCode) {
		int[] selectedChannelIndexes = null;
		String[] items = null;
		Intent i = new Intent();
		CFG_ALARM_MSG_HANDLE handle = alarmConfig.stuAlarmIn.stuEventHandler;
		
		switch (requestCode) {
		case 108:
			i.putExtra("type", 100);//单选
			selectedChannelIndexes = new int[] {
				alarmInChannel
			};
			items = channelNames;
			break;
		case 109:
			selectedChannelIndexes = CommonUtils2.bitmaskToIndexArray(handle.dwRecordMask);
			items = channelNames;
			break;
		case 110:
			i.putExtra("type", 100);//单选
			selectedChannelIndexes = new int[] {
				alarmInIndex
			};
			items = alarmInNames;
			break;
		case 111:
			selectedChannelIndexes = CommonUtils2.bitmaskToIndexArray(handle.dwAlarmOutMask);
			// alarmOutNames may be null here when the device has no alarm outputs.
			items = alarmOutNames;
			break;
		case 112:
			selectedChannelIndexes = CommonUtils2.bitmaskToIndexArray(handle.dwSnapshot);
			items =channelNames;
			break;
		default:break;
		}
		
		i.putExtra("usefulChannel", selectedChannelIndexes);
		i.putExtra("channelNames", items);
		
		i.setClass(this, ChannelChooseActivity.class);
		startActivityForResult(i, requestCode);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	/**
	 * Writes all 42 sections in the exact format parseTimeSection reads, so an unchanged list
	 * round-trips to the same values.
	 */
	private void openDetect(){
		ArrayList<String> list=new ArrayList<String>();
		CFG_TIME_SECTION[][] stuTimeSection = alarmConfig.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
		
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				String  str = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						stuTimeSection[i][j].dwRecordMask,
						stuTimeSection[i][j].nBeginHour,
						stuTimeSection[i][j].nBeginMin,
						stuTimeSection[i][j].nBeginSec,
						stuTimeSection[i][j].nEndHour,
						stuTimeSection[i][j].nEndMin,
						stuTimeSection[i][j].nEndSec);
				list.add(str);
			}
		}
		
		Intent i = new Intent();
		i.setClass(this, DetectShowActivity.class);

		i.putStringArrayListExtra("time", list);
		startActivityForResult(i, 102);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed child screens leave the config untouched.
		if(resultCode != Activity.RESULT_OK) { return; }
		
		String data2 = getString(R.string.remote_second);
		int delay = 0;
		
		// For the delay cases a result without data stores 0.
		if(data != null) {
			delay = data.getIntExtra("delay", 0);
		}
		
		CFG_ALARM_MSG_HANDLE handle = alarmConfig.stuAlarmIn.stuEventHandler;
		
		switch(requestCode) {
		//选择通道
		case 108:
			if (data != null) {
				alarmInChannel = data.getIntExtra("channelNum", 0);
				sendAlarmInRequest(alarmInChannel, alarmInIndex, false);
			}
			break;
		//alarm input
		case 110:
			if(data != null) {
				int index = data.getIntExtra("channelNum", 0);
				alarmInText.setText(alarmInNames[index]);
				alarmInIndex = index;
				refreshAlarmIn(alarmInChannel, alarmInIndex);
			}
			break;
		case 102:
			if (data != null) {
				ArrayList<String> list = data.getStringArrayListExtra("time");
				parseTimeSections(list);
			}
			break;
		case 103:
			dejitterText.setText(delay + data2);
			handle.nEventLatch = delay;
			break;
		case 104:
			flashlightDelayText.setText(delay + data2);
			handle.nFlashLatch = delay;
			break;
		case 105:
			recordDelayText.setText(delay + data2);
			handle.nRecordLatch = delay;
			break;
		case 106:
			alarmOutDelayText.setText(delay+data2);
			handle.nAlarmOutLatch = delay;
			break;
		case 109:
			if(data != null) {
				int[] selectedChannelNums = data.getIntArrayExtra("usefulChannel");
				// abRecordMask is set only when at least one channel is chosen; an empty choice
				// leaves the flag as it was.
				int[] recordMask = CommonUtils2.indexArrayToBitmask(selectedChannelNums, handle.dwRecordMask);
				handle.dwRecordMask = recordMask;
				if(selectedChannelNums.length > 0) {
					handle.abRecordMask = true;
				}
				showRecordChannels(selectedChannelNums);
			}
			break;
		case 111:
			if(data != null) {
				int[] selectedChannelNums = data.getIntArrayExtra("usefulChannel");
				int[] alarmoutMask = CommonUtils2.indexArrayToBitmask(selectedChannelNums, handle.dwAlarmOutMask);

				if (selectedChannelNums.length > 0) {
					handle.abAlarmOutMask = true;
				}
				handle.dwAlarmOutMask = alarmoutMask;
				showAlarmOutChannels(selectedChannelNums);
			}
			break;
		case 112:
			if(data != null) {
				int[] selectedChannelNums = data.getIntArrayExtra("usefulChannel");
				int[] snapMask = CommonUtils2.indexArrayToBitmask(selectedChannelNums, handle.dwSnapshot);
				if(selectedChannelNums.length > 0) {
					handle.abSnapshot = true;
				}
				handle.dwSnapshot = snapMask;
				showSnapChannels(selectedChannelNums);
			}
			break;
		default:break;
		}
	}
	
	/**
	 * With isFirst the config from the Intent is shown with no network call; otherwise a progress
	 * dialog appears and the answer comes back through onQueryFinished.
	 */
	private void sendAlarmInRequest(int channel, int alarmInIndex, boolean isFirst) {
		if (!isFirst) {
			showProgressDialog(R.string.common_msg_wait, false);
			ExAlarmManager.getInstance().queryIoState(device, channel);
		} else {
			if (!alarmConfig.stuAlarmIn.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			
			Message msg = new Message();
			// -1 becomes 0 so refreshAlarmIn can index channelNames.
			if(channel == -1) channel = 0;
			msg.what = 100;
			msg.arg1 = channel;
			msg.arg2 = alarmInIndex;
			uiHandler.sendMessage(msg);
		}
	}
	
	/**
	 * With no stored device the names stay empty, a timeout message resource goes to onItemMoved,
	 * and no render message is posted, so the rows keep their layout defaults.
	 */
	private void loadData() {
		if (device == null) {
			channelNames = new String[0];
			onItemMoved(R.string.common_msg_connect_timeout, 0);
		} else {
			if (alarmInCount > 1) {
				alarmInMulti = true;
			} else {
				alarmInMulti = false;
			}
			uiHandler.sendEmptyMessage(101);
			
			// Alarm outputs are numbered from 1; alarmOutCount 3 gives {1, 2, 3}.
			int[] alarmOutNums = new int[alarmOutCount];
			for (int i = 0; i < alarmOutCount; i++) {
				alarmOutNums[i] = i + 1;
			}
			buildAlarmInNames(alarmInCount);
			buildAlarmOutNames(alarmOutNums);
			channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
			
			sendAlarmInRequest(alarmInChannel, 0 , true);
		}
	}
	
	/**
	 * Delays, masks and time sections are already in alarmConfig from onActivityResult, so only
	 * the switch tags are copied here; the outcome arrives in onSetFinished2.
	 */
	private void saveConfig() {
		showProgressDialog(R.string.common_msg_wait, false);
		
		CFG_ALARM_MSG_HANDLE handle = alarmConfig.stuAlarmIn.stuEventHandler;
		alarmConfig.stuAlarmIn.bEnable = startupIcon.getTag().equals("on");
		alarmConfig.stuAlarmIn.nAlarmType = sensorIcon.getTag().equals("on") ? 1 : 0;;
		handle.bFlashEnable = flashlightIcon.getTag().equals("on");
		handle.bRecordEnable = recordIcon.getTag().equals("on");
		handle.bAlarmOutEn = alarmOutIcon.getTag().equals("on");
		handle.bSnapshotEn = snapIcon.getTag().equals("on");
		
		ExAlarmManager.getInstance().setIoState(device, alarmInChannel, alarmConfig);
	}
	
	private void clearState() {
	}
	
	/**
	 * Reached from both exitPage and onDestroy; unregisterReceiver2 nulls its field, so the second
	 * call skips unregistering.
	 */
	private void cleanup() {
		dbHelper.close();
		clearState();
		unregisterReceiver2();
	}
	
	private void exitPage(){
		// Cleared first so a late query or save answer is not delivered to a finishing screen.
		ExAlarmManager.getInstance().setListener(null);
		cleanup();
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	/**
	 * Skipped when the activity is finishing; with finishSelf the confirm button leaves the page.
	 */
	private void showDisconnectDialog(final int resId, final boolean finishSelf){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(!isFinishing()) {
					try{
						new CommonAlertDialog.Builder(AlarmIpcOutsideActivity.this)
								.setMessage(resId)
								.setCancelable4(false)
								.setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
									@Override
									public void onClick(CommonAlertDialog dialog, int btnType) {
										if(finishSelf){
											exitPage();
										}
									}
								})
								.show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	};
	
	/**
	 * Nulling the field makes repeated calls from the receiver and cleanup skip the second
	 * unregister.
	 */
	private void unregisterReceiver2(){
		if(disconnectReceiver!=null){
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key takes the same exit path as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		synchronized (stateLock) {
			activityState = ActivityState.Pause;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Shows a dialog deferred while paused, clearing the flag so it appears once.
		synchronized (stateLock) {
			activityState = ActivityState.Resume;
			if(disconnected){
				disconnected = false;
				showDisconnectDialog(R.string.dev_state_disconnected, true);
			}
		}
		ExAlarmManager.getInstance().setListener(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		cleanup();
		super.onDestroy();
	}
	
	/**
	 * Handles only the first "disconnect": while paused it records the flag for onResume,
	 * otherwise it shows the dialog, then unregisters itself.
	 */
	private class DisconnectReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("disconnect")) {
				synchronized (stateLock) {
					if(activityState == ActivityState.Pause){
						disconnected = true;
					}else{
						showDisconnectDialog(R.string.dev_state_disconnected, true);
					}
				}
				unregisterReceiver2();
			}
		}
	}
	
	private static enum ActivityState {
		Pause, Resume
	}
	
	@Override
	public void onQueryFinished(int seq, LoginHandle loginHandle, Integer msgId, Integer language, CFG_EXALARMINPUT_INFO alarmInfo) {
		dismissProgressDialog();
		// seq 0 means success; the new config replaces the old one and redraws through uiHandler
		// rather than touching views here.
		if(seq == 0) {
			alarmConfig = alarmInfo;
			
			if (!alarmConfig.stuAlarmIn.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			
			Message msg = new Message();
			// -1 becomes 0 so refreshAlarmIn can index channelNames.
			if(alarmInChannel == -1) {
				alarmInChannel = 0;
			}
			msg.what = 100;
			msg.arg1 = alarmInChannel;
			msg.arg2 = alarmInIndex;
			uiHandler.sendMessage(msg);
			
		} else {
			onItemMoved(R.string.common_msg_get_cfg_failed, 0);
		}
	}

	@Override
	public void onSetFinished2(int seq) {
		dismissProgressDialog();
		// seq 0 means the save succeeded; success passes 20000 to onItemMoved, failure passes 0.
		if(seq == 0) {
			onItemMoved(R.string.common_msg_save_cfg_success, 20000);
		} else {
			onItemMoved(R.string.common_msg_save_cfg_failed, 0);
		}
	}
	
}
