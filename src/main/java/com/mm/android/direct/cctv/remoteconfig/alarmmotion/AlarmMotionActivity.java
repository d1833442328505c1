/*
 * Shows and edits one alarm-input configuration that the launching Intent passes in as a
 * CFG_ALARMIN_INFO, then writes it back to the device through the AlarmManager2 singleton.
 * onCreate reads the extras, builds the display names and posts refresh messages to uiHandler
 * before binding the views. Each row either flips a switch or opens a chooser or delay screen with
 * startActivityForResult, and onActivityResult writes the returned value into alarmInInfo. Switch
 * state lives in each ImageView's "on"/"off" tag until saveConfig copies it into alarmInInfo and
 * calls setIoState. A "disconnect" broadcast raises an error dialog, which is deferred to onResume
 * if it arrives while the activity is paused.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmmotion;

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
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.DelaySettingActivity;
import com.mm.android.direct.gdmssphone.DetectShowActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.cctv.alarm.AlarmManager2;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmMotionActivity extends BaseActivity implements
		AlarmManager2.Listener {
	private TextView channelText;
	private View channelLayout;
	private ImageView startupImage;
	private View startupLayout;
	private ImageView detailImage;
	private View detailLayout;
	private View detailParent;
	private TextView alarmInText;
	private View alarmInLayout;
	private TextView detectText;
	private View detectLayout;
	private TextView dejitterText;
	private View dejitterLayout;
	private ImageView sensorImage;
	private View sensorLayout;
	private ImageView flashLightImage;
	private View flashLightLayout;
	private TextView flashLightDelayText;
	private View flashLightDelayLayout;
	private ImageView recordImage;
	private View recordLayout;
	private TextView recordDelayText;
	private View recordDelayLayout;
	private TextView recordChannelText;
	private View recordChannelLayout;
	private ImageView alarmOutImage;
	private View alarmOutLayout;
	private TextView alarmOutDelayText;
	private View alarmOutDelayLayout;
	private TextView alarmOutChannelText;
	private View alarmOutChannelLayout;
	private ImageView snapImage;
	private View snapLayout;
	private View snapChannelChooseLayout;
	private TextView snapChannelText;
	private DisconnectReceiver disconnectReceiver;

	/**
	 * Set in loadConfig: true only when the device reports more than one alarm input; when false,
	 * hideUnusedViews removes the per-channel rows.
	 */
	private boolean multipleAlarmIn = true;
	private int deviceId;
	private int dvrType;
	private String[] channelNames;
	private String[] alarmInNames;
	private String[] alarmOutNames;
	/**
	 * Channel whose configuration alarmInInfo currently holds and the one saveConfig writes; it
	 * changes only after a query for a newly picked channel succeeds.
	 */
	private int alarmChannel = 0;
	/**
	 * Channel picked under request 108 that is still being queried; onQueryFinished copies it into
	 * alarmChannel only on success, so a failed query leaves the saved channel unchanged.
	 */
	private int pendingAlarmChannel = 0;
	/**
	 * Zero-based alarm input picked under request 110; it is only used to label alarmInText and is
	 * passed as the pos argument of refreshViews.
	 */
	private int alarmInChannel = 0;
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private DBHelper dbHelper;
	/**
	 * Starts from the "flashLightInfo" extra and is cleared whenever the loaded config's abFlashEn
	 * is false; once the flash rows are hidden, nothing sets them visible again.
	 */
	private boolean flashLightEnabled = true;

	private CFG_ALARMIN_INFO alarmInInfo;
	private Device device;
	private boolean pendingDisconnect = false;
	/**
	 * Null until the first onPause or onResume, so a disconnect that arrives before then is shown
	 * at once rather than deferred.
	 */
	private ActivityState activityState;
	/**
	 * Used only as the monitor that keeps activityState and pendingDisconnect consistent between
	 * the receiver and the lifecycle callbacks.
	 */
	private byte[] lock = new byte[1];

	private static enum ActivityState {
		Pause, Resume,
	}

	/**
	 * The Handler is created on the main thread, so its messages run there after onCreate has
	 * returned, which is why loadConfig can post view updates before initViews has bound the
	 * views.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after finish() so that no views are touched on a closing
			// screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 100: refresh the views for the given channel, 101: hide views for a single alarm input
			case 100:
				final int channel = msg.arg1;
				final int pos = msg.arg2;
				refreshViews(channel, pos);
				break;
			case 101:
				hideUnusedViews();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Reacts only to the first disconnect, since it unregisters itself after handling one.
	 */
	private class DisconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("disconnect")) {
				synchronized (lock) {
					// While paused, the dialog is not shown; the flag is kept for onResume, which
					// shows the dialog then.
					if (activityState == ActivityState.Pause) {
						pendingDisconnect = true;
					} else {
						showErrorDialog(R.string.dev_state_disconnected, true);
					}
				}
				unregisterDisconnectReceiver();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadConfig, which reads device, deviceId and the alarm counts set here.
		initFromIntent();
		setContentView(R.layout.alarm_motion_config);
		loadConfig();
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		// The receiver is unregistered by the receiver itself on the first disconnect or by
		// releaseAll, whichever comes first.
		registerReceiver(disconnectReceiver, filter);
	}

	private void initFromIntent() {
		CommonUtils3.initAppEnvironment(this);
		dbHelper = new DBHelper();
		flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		// This extra is required: its nChannelID becomes the starting alarmChannel on the next
		// line.
		alarmInInfo = (CFG_ALARMIN_INFO) getIntent().getSerializableExtra(
				"alarmMotionInfo");
		alarmChannel = alarmInInfo.nChannelID;
		device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
		slideInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_top_in2);
		slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_top_out2);
		// The slide-out listener hides detailParent only when the animation ends, so the panel
		// stays visible while it slides away.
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

	/**
	 * Without a matching device row, nothing is built or posted, the name arrays stay null and
	 * only the timeout message is raised.
	 */
	private void loadConfig() {
		if (device == null) {
			onItemMoved(R.string.common_msg_connect_timeout, 0);
		} else {
			if (alarmInCount > 1) {
				multipleAlarmIn = true;
			} else {
				multipleAlarmIn = false;
			}
			uiHandler.sendEmptyMessage(101);

			// Alarm-out indexes are 1-based, so for a count of 3 the array is {1, 2, 3} and the
			// names end in " 01", " 02" and " 03".
			int[] alarmOutIndexs = new int[alarmOutCount];
			for (int i = 0; i < alarmOutCount; i++) {
				alarmOutIndexs[i] = i + 1;
			}

			buildAlarmInNames(alarmInCount);
			buildAlarmOutNames(alarmOutIndexs);
			channelNames = ChannelManager.getInstance()
					.getChannelNames(deviceId).toArray(new String[] {});

			// The first load reuses the info passed in the Intent rather than querying the device,
			// so pos 0 selects the first alarm input label.
			requestConfig(alarmChannel, 0, true);
		}
	}

	/**
	 * Builds one label per alarm input numbered from 01; for a count of 2 the result is "<prefix>
	 * 01" and "<prefix> 02". Locale.US keeps the digits ASCII.
	 */
	private void buildAlarmInNames(int alarmInCount) {
		String prefix = getString(R.string.remote_alarm_in);
		alarmInNames = new String[alarmInCount];
		for (int i = 0; i < alarmInCount; i++) {
			String name = prefix + String.format(Locale.US, " %02d", i + 1);
			alarmInNames[i] = name;
		}
	}

	/**
	 * Takes the index values themselves rather than a count and uses each value as the label
	 * number. For an empty array it returns before allocating, leaving alarmOutNames unchanged.
	 */
	private void buildAlarmOutNames(int[] alarmOutIndexs) {
		int alarmOutCount = alarmOutIndexs.length;
		if (alarmOutCount <= 0) {
			return;
		}
		String prefix = getString(R.string.fun_alarm_out);
		alarmOutNames = new String[alarmOutCount];
		for (int i = 0; i < alarmOutCount; i++) {
			String name = prefix
					+ String.format(Locale.US, " %02d", alarmOutIndexs[i]);
			alarmOutNames[i] = name;
		}
	}

	/**
	 * Switching channels asks the device and finishes in onQueryFinished; the first call only
	 * posts a refresh built from the Intent's data.
	 */
	private void requestConfig(int channel, int pos, boolean firstTime) {
		if (!firstTime) {
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmManager2.getInstance().queryIoState(device, channel);
		} else {
			if (!alarmInInfo.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			Message msg = new Message();
			// A channel of -1 is drawn as channel 0, so nChannelID -1 shows alarmInNames[0],
			// labelled "... 01".
			if (channel == -1) {
				channel = 0;
			}
			msg.what = 100;
			msg.arg1 = channel;
			msg.arg2 = pos;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Draws every row from alarmInInfo. The channel argument indexes alarmInNames, and pos is
	 * shown 1-based, so pos 0 displays " 01". Delay rows append the localized seconds unit to the
	 * latch value.
	 */
	private void refreshViews(int channel, int pos) {
		final CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
		channelText.setText(alarmInNames[channel]);
		setSwitch(startupImage, alarmInInfo.bEnable);
		alarmInText.setText(getString(R.string.remote_alarm_in)
				+ String.format(Locale.US, " %02d", pos + 1));
		String second = getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(handler.nEventLatch) + second);
		// Type 1 is shown as the sensor switch turned on; saveConfig maps the switch back to 1 or
		// 0.
		boolean isSensor = alarmInInfo.nAlarmType == 1;
		setSwitch(sensorImage, isSensor);

		if (flashLightEnabled) {
			setSwitch(flashLightImage, handler.bFlashEnable);
			flashLightDelayText.setText(handler.nFlashLatch + second);
		} else {
			// Without flash support, both the switch row and its delay row are removed instead of
			// being shown as off.
			flashLightLayout.setVisibility(View.GONE);
			flashLightDelayLayout.setVisibility(View.GONE);
		}

		setSwitch(recordImage, handler.bRecordEnable);
		recordDelayText.setText(handler.nRecordLatch + second);
		// The index array taken from the record mask drives the channel-name list below.
		int[] recordIndexs = CommonUtils2.bitmaskToIndexArray(handler.dwRecordMask);
		showRecordChannels(recordIndexs);

		setSwitch(alarmOutImage, handler.bAlarmOutEn);
		alarmOutDelayText.setText(handler.nAlarmOutLatch + second);
		int[] alarmOutIndexs = CommonUtils2.bitmaskToIndexArray(handler.dwAlarmOutMask);
		showAlarmOutChannels(alarmOutIndexs);

		int[] snapIndexs = CommonUtils2.bitmaskToIndexArray(handler.dwSnapshot);
		showSnapChannels(snapIndexs);
		setSwitch(snapImage, handler.bSnapshotEn);
	}

	/**
	 * With a single alarm input, the channel and per-channel choosers are hidden, and the
	 * record-delay row takes the last-item background because the row beneath it is gone.
	 */
	private void hideUnusedViews() {
		if (!multipleAlarmIn) {
			channelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout
					.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests 108 and 110 open a single-choice list (type 100) preselected with the current
	 * channel over the alarm-input names; requests 109, 111 and 112 preselect the indexes taken
	 * from the record, alarm-out or snapshot mask. The result arrives in onActivityResult under
	 * the same request code.
	 */
	private void openChannelChoose(int requestCode) {
		Intent intent = new Intent();
		int[] clickedChannels = null;
		String[] chooseNames = null;
		int curChannel = 0;
		CFG_ALARM_MSG_HANDLE alarmHandler = alarmInInfo.stuEventHandler;
		switch (requestCode) {
		case 108:
			curChannel = alarmChannel;
			intent.putExtra("type", 100);
			clickedChannels = new int[1];
			clickedChannels[0] = curChannel;
			chooseNames = alarmInNames;
			break;
		case 110:
			curChannel = alarmInChannel;
			intent.putExtra("type", 100);
			clickedChannels = new int[1];
			clickedChannels[0] = curChannel;
			chooseNames = alarmInNames;
			break;
		case 109:
			clickedChannels = CommonUtils2.bitmaskToIndexArray(alarmHandler.dwRecordMask);
			chooseNames = channelNames;
			break;
		case 111:
			clickedChannels = CommonUtils2.bitmaskToIndexArray(alarmHandler.dwAlarmOutMask);
			chooseNames = alarmOutNames;
			break;
		case 112:
			clickedChannels = CommonUtils2.bitmaskToIndexArray(alarmHandler.dwSnapshot);
			chooseNames = channelNames;
			break;
		default:
			break;
		}
		intent.putExtra("usefulChannel", clickedChannels);
		intent.putExtra("channelNames", chooseNames);
		intent.setClass(AlarmMotionActivity.this, ChannelChooseActivity.class);
		startActivityForResult(intent, requestCode);
		AlarmMotionActivity.this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * Parses the format produced by openDetectSettings, "mask HH:MM:SS-HH:MM:SS"; "1
	 * 08:00:00-17:30:00" sets the mask to 1, the begin time to 8, 0, 0 and the end time to 17, 30,
	 * 0. Text in any other shape throws a NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	private void parseTimeSection(String params, CFG_TIME_SECTION time_section) {
		String[] result = params.split(" ");
		time_section.dwRecordMask = Integer.parseInt(result[0]);
		String[] timeParams = result[1].split("-");
		String[] begin = timeParams[0].split(":");
		String[] end = timeParams[1].split(":");
		time_section.nBeginHour = Integer.parseInt(begin[0]);
		time_section.nBeginMin = Integer.parseInt(begin[1]);
		time_section.nBeginSec = Integer.parseInt(begin[2]);
		time_section.nEndHour = Integer.parseInt(end[0]);
		time_section.nEndMin = Integer.parseInt(end[1]);
		time_section.nEndSec = Integer.parseInt(end[2]);
	}

	/**
	 * Expects 7 days of 6 sections each, 42 strings in row-major order, so day 2, section 3 reads
	 * entry 15. A shorter list throws IndexOutOfBoundsException.
	 */
	private void applyTimeSections(ArrayList<String> stringArrayListExtra) {
		CFG_TIME_SECTION[][] timeSections = alarmInInfo.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				String params = stringArrayListExtra.get(i * 6 + j);
				parseTimeSection(params, timeSections[i][j]);
			}
		}
	}

	/**
	 * Indexes at or beyond the channel-name count are skipped; each name is followed by a space.
	 */
	private void showRecordChannels(int[] indexs) {
		StringBuffer strBf = new StringBuffer();
		for (int i = 0; i < indexs.length; i++) {
			int index = indexs[i];
			if (index < channelNames.length) {
				strBf.append(channelNames[index] + " ");
			}
		}
		recordChannelText.setText(strBf.toString());
	}

	private void showAlarmOutChannels(int[] indexs) {
		// When no alarm-out names were built, labels are generated from the selected indexes
		// themselves, so indexes {0, 2} yield names ending " 00" and " 02", and only indexes below
		// that array's length are then displayed.
		if (alarmOutNames == null) {
			buildAlarmOutNames(indexs);
		}
		if (alarmOutNames != null) {
			StringBuffer strBf = new StringBuffer();
			for (int i = 0; i < indexs.length; i++) {
				int index = indexs[i];
				if (index < alarmOutNames.length) {
					strBf.append(alarmOutNames[index] + " ");
				}
			}
			alarmOutChannelText.setText(strBf.toString());
		}
	}

	private void showSnapChannels(int[] indexs) {
		StringBuffer strBf = new StringBuffer();
		for (int i = 0; i < indexs.length; i++) {
			int index = indexs[i];
			if (index < channelNames.length) {
				strBf.append(channelNames[index] + " ");
			}
		}
		snapChannelText.setText(strBf.toString());
	}

	private void initViews() {
		TextView titleTextView = (TextView) findViewById(R.id.title_center);
		// Every row below attaches its click handler as it is bound, so each row works only once
		// this method has run.
		titleTextView.setText(R.string.remote_type_alarm_local);
		ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
		titleLeft.setBackgroundResource(R.drawable.title_btn_back);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exitActivity();
			}
		});

		ImageView saveImage = (ImageView) findViewById(R.id.title_right_image);
		saveImage.setBackgroundResource(R.drawable.title_save_btn);
		saveImage.setVisibility(View.VISIBLE);
		saveImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveConfig();
			}
		});

		channelText = (TextView) findViewById(R.id.alarm_channel);
		channelLayout = findViewById(R.id.alarm_channel_layout);
		channelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChoose(108);
			}
		});

		startupImage = (ImageView) findViewById(R.id.alarm_startup);
		startupLayout = findViewById(R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(startupImage);
			}
		});

		detailImage = (ImageView) findViewById(R.id.alarm_detail);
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
				openChannelChoose(110);
			}
		});

		detectText = (TextView) findViewById(R.id.alarm_detect);
		detectLayout = findViewById(R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetectSettings();
			}
		});

		dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
		dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dejitter picker allows 0 to 600 seconds, or 0 to 100 when dvrType is 20; the
				// other delay rows use fixed ranges.
				int deley = 600;
				if (20 == dvrType) {
					deley = 100;
				}
				int alarmDelay = alarmInInfo.stuEventHandler.nEventLatch;
				openDelaySettings(
						103,
						alarmDelay, 0, deley,
						getString(R.string.remote_dejitter));
			}
		});

		sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
		sensorLayout = findViewById(R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(sensorImage);
			}
		});

		flashLightImage = (ImageView) findViewById(R.id.alarm_flash_light);
		flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
		flashLightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(flashLightImage);
			}
		});

		flashLightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
		flashLightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
		flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int delayTime = alarmInInfo.stuEventHandler.nFlashLatch;
				openDelaySettings(
						104,
						delayTime, 10, 300, getString(R.string.remote_delay));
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
				final int delayTime = alarmInInfo.stuEventHandler.nRecordLatch;
				openDelaySettings(
						105,
						delayTime, 10, 300, getString(R.string.remote_delay));
			}
		});

		recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
		recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChoose(109);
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
				final int delayTime = alarmInInfo.stuEventHandler.nAlarmOutLatch;
				openDelaySettings(
						106,
						delayTime, 0, 300, getString(R.string.remote_delay));
			}
		});

		alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChoose(111);
			}
		});

		snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(R.id.snap_channel);
		snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(snapImage);
			}
		});

		snapChannelChooseLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChoose(112);
			}
		});

		// channelNames stays null when no device was found, and the snapshot chooser is then left
		// visible.
		if (channelNames != null && channelNames.length == 1) {
			snapChannelChooseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The delay screen gets the current value and its allowed range; the new value comes back
	 * under requestCode as the "delay" extra.
	 */
	private void openDelaySettings(int requestCode, int delayTime,
			int minDelayTime, int maxDelayTime, String title) {
		Intent intent = new Intent();
		intent.setClass(AlarmMotionActivity.this, DelaySettingActivity.class);
		intent.putExtra("delay", delayTime);
		intent.putExtra("min", minDelayTime);
		intent.putExtra("max", maxDelayTime);
		intent.putExtra("configTitle", title);
		startActivityForResult(intent, requestCode);
		AlarmMotionActivity.this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * Encodes all 7 x 6 time sections as strings in the format parseTimeSection reads, e.g. mask 1
	 * from 8:00:00 to 17:30:00 becomes "1 08:00:00-17:30:00"; request 102 returns the edited list.
	 */
	private void openDetectSettings() {
		ArrayList<String> intervals = new ArrayList<String>();
		CFG_TIME_SECTION[][] timeSections = alarmInInfo.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				String time = String.format(Locale.US,
						"%d %02d:%02d:%02d-%02d:%02d:%02d",
						timeSections[i][j].dwRecordMask,
						timeSections[i][j].nBeginHour,
						timeSections[i][j].nBeginMin,
						timeSections[i][j].nBeginSec,
						timeSections[i][j].nEndHour,
						timeSections[i][j].nEndMin,
						timeSections[i][j].nEndSec);
				intervals.add(time);
			}
		}
		Intent intent = new Intent();
		intent.setClass(AlarmMotionActivity.this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", intervals);
		startActivityForResult(intent,
				102);
		AlarmMotionActivity.this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * detailImage's tag is never set by this class, so its first value must come from the layout,
	 * and it must be a String for equals to work.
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
	 * The tag, not the selected state, is what saveConfig reads, so both must change together.
	 */
	private void toggleSwitch(ImageView view) {
		if (view.getTag().equals("off")) {
			view.setTag("on");
			view.setSelected(true);
		} else {
			view.setTag("off");
			view.setSelected(false);
		}
	}

	private void setSwitch(ImageView view, boolean isOn) {
		if (isOn) {
			view.setTag("on");
			view.setSelected(true);
		} else {
			view.setTag("off");
			view.setSelected(false);
		}
	}

	/**
	 * Delays, channel masks and time sections were already written into alarmInInfo by
	 * onActivityResult; only the switch states are copied here. The outcome arrives in
	 * onSetFinished.
	 */
	private void saveConfig() {
		showProgressDialog(R.string.common_msg_wait, false);

		final CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
		alarmInInfo.bEnable = startupImage.getTag().equals(
				"on");
		alarmInInfo.nAlarmType = sensorImage.getTag().equals(
				"on") ? 1
				: 0;
		handler.bFlashEnable = flashLightImage.getTag().equals(
				"on");
		handler.bRecordEnable = recordImage.getTag().equals(
				"on");
		handler.bAlarmOutEn = alarmOutImage.getTag().equals(
				"on");
		handler.bSnapshotEn = snapImage.getTag().equals(
				"on");
		// Saves against alarmChannel, the channel last picked under request 108 whose config was read.
		AlarmManager2.getInstance().setIoState(device, alarmChannel,
				alarmInInfo);
	}

	private void clearState() {
	}

	/**
	 * Runs from both exitActivity and onDestroy, so it usually runs twice;
	 * unregisterDisconnectReceiver nulls its field and skips the second unregister.
	 */
	private void releaseAll() {
		dbHelper.close();
		clearState();
		unregisterDisconnectReceiver();
	}

	private void exitActivity() {
		releaseAll();
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled screens change nothing. A missing data Intent leaves delay at 0, so delay
		// requests then store 0.
		if (resultCode == RESULT_OK) {
			String second = getString(R.string.remote_second);
			int delay = 0;
			int channel;
			int[] indexs;
			if (data != null) {
				delay = data.getIntExtra("delay", 0);
			}
			final CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
			switch (requestCode) {
			case 102:
				if (data != null) {
					ArrayList<String> times = data
							.getStringArrayListExtra("time");
					applyTimeSections(times);
				}
				break;
			case 103:
				dejitterText.setText(delay + second);
				handler.nEventLatch = delay;
				break;
			case 104:
				flashLightDelayText.setText(delay + second);
				handler.nFlashLatch = delay;
				break;
			case 105:
				recordDelayText.setText(delay + second);
				handler.nRecordLatch = delay;
				break;
			case 106:
				alarmOutDelayText.setText(delay + second);
				handler.nAlarmOutLatch = delay;
				break;
			case 108:
				if (data != null) {
					channel = data.getIntExtra("channelNum", 0);
					// Only the pending channel changes here; alarmChannel follows in
					// onQueryFinished, and until then a save still targets the old channel.
					pendingAlarmChannel = channel;
					requestConfig(pendingAlarmChannel, alarmInChannel, false);
				}
				break;
			case 110:
				if (data != null) {
					channel = data.getIntExtra("channelNum", 0);
					alarmInText.setText(alarmInNames[channel]);
					alarmInChannel = channel;
					// Only the label changes; the config is not reloaded, so the rows are redrawn
					// from the current alarmInInfo.
					refreshViews(alarmChannel, alarmInChannel);
				}
				break;
			case 109:
				if (data != null) {
					indexs = data.getIntArrayExtra("usefulChannel");
					// The returned selection is folded into the previous mask by the helper, and
					// the ab flag is set only for a non-empty selection and never cleared here.
					handler.dwRecordMask = CommonUtils2.indexArrayToBitmask(indexs, handler.dwRecordMask);
					if (indexs.length > 0) {
						handler.abRecordMask = true;
					}
					showRecordChannels(indexs);
				}
				break;
			case 111:
				if (data != null) {
					indexs = data.getIntArrayExtra("usefulChannel");
					handler.dwAlarmOutMask = CommonUtils2.indexArrayToBitmask(indexs, handler.dwAlarmOutMask);
					if (indexs.length > 0) {
						handler.abAlarmOutMask = true;
					}
					showAlarmOutChannels(indexs);
				}
				break;
			case 112:
				if (data != null) {
					indexs = data.getIntArrayExtra("usefulChannel");
					handler.dwSnapshot = CommonUtils2.indexArrayToBitmask(indexs, handler.dwSnapshot);
					if (indexs.length > 0) {
						handler.abSnapshot = true;
					}
					showSnapChannels(indexs);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onQueryFinished(int operType, LoginHandle handle, Integer retObject, Integer seq,
			CFG_ALARMIN_INFO info) {
		dismissProgressDialog();
		if (operType == 0) {
			alarmInInfo = info;
			if (!alarmInInfo.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			// The refresh is posted through uiHandler, so it runs on the main thread that owns the
			// handler.
			final Message msg = new Message();
			alarmChannel = pendingAlarmChannel;
			if (alarmChannel == -1) {
				alarmChannel = 0;
			}
			msg.what = 100;
			msg.arg1 = alarmChannel;
			msg.arg2 = alarmInChannel;
			uiHandler.sendMessage(msg);
		} else {
			onItemMoved(R.string.common_msg_get_cfg_failed, 0);
		}
	}

	@Override
	public void onSetFinished(int operType) {
		dismissProgressDialog();
		if (operType == 0) {
			onItemMoved(R.string.common_msg_save_cfg_success, 20000);
		} else {
			onItemMoved(R.string.common_msg_save_cfg_failed, 0);
		}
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
		synchronized (lock) {
			activityState = ActivityState.Resume;
			if (pendingDisconnect) {
				pendingDisconnect = false;
				showErrorDialog(R.string.dev_state_disconnected, true);
			}
		}
		// The listener is set again on every resume, so query and save callbacks reach this
		// instance while it is in the foreground.
		AlarmManager2.getInstance().setListener(this);
		super.onResume();
	}

	/**
	 * Posts to the UI thread so that the receiver or any other caller can use it, and skips the
	 * dialog when the activity is finishing. The dialog cannot be canceled, so the user must
	 * confirm; confirming exits only when isExitActivity is true.
	 */
	private void showErrorDialog(final int messageRid,
			final boolean isExitActivity) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					try {

						CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
								AlarmMotionActivity.this).setMessage(
								messageRid).setCancelable4(false);
						builder.setConfirmButton(
								R.string.common_confirm,
								new CommonAlertDialog.OnButtonClickListener() {

									@Override
									public void onClick(CommonAlertDialog dialog,
											int which) {
										if (isExitActivity) {
											exitActivity();
										}
									}
								});
						builder.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Nulling the field makes repeated calls skip unregisterReceiver, since unregistering a
	 * receiver twice throws an IllegalArgumentException.
	 */
	private void unregisterDisconnectReceiver() {
		if (disconnectReceiver != null) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseAll();
		super.onDestroy();
	}
}
