/*
 * Shows and edits one device channel's motion-detection configuration, a CFG_MOTION_INFO first
 * received through the intent, by mirroring its fields into toggles and text rows. A click either
 * flips a flag at once through MotionDetectConfig or opens a sub-screen for a number, a channel
 * set, a schedule or a region. onActivityResult then routes each result by its request code into
 * motionInfo and the matching row. motionInfo is the shared state, and most click handlers do
 * nothing while it is null. Picking another channel re-queries it through the four-argument
 * onResult, and the save button sends motionInfo, with the answer arriving in the one-argument
 * onResult.
 */
package com.mm.android.direct.cctv.remoteconfig.motiondetect;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.DelaySettingActivity;
import com.mm.android.direct.gdmssphone.DetectShowActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.cctv.motion.MotionQueryTask;
import com.mm.buss.cctv.motion.MotionSetTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 动检配置页面
 */
public class MotionDetectConfigActivity extends BaseActivity implements
		OnClickListener, MotionQueryTask.MotionQueryListener, MotionSetTask.MotionSetListener {
	private ImageView snapEnableBtn;
	private TextView alarmoutTimeText;
	private RelativeLayout alarmoutTimeLayout;
	private TextView alarmoutChannelText;
	private RelativeLayout alarmoutChannelLayout;
	private ImageView alarmoutEnableBtn;
	private RelativeLayout alarmoutEnableLayout;
	private TextView recordTimeText;
	private RelativeLayout recordTimeLayout;
	private TextView recordChannelText;
	private RelativeLayout recordChannelLayout;
	private ImageView recordEnableBtn;
	private RelativeLayout flashlightTimeLayout;
	private TextView flashlightDelayText;
	private ImageView flashlightEnableBtn;
	private RelativeLayout flashlightEnableLayout;
	private RelativeLayout regionLayout;
	private TextView levelText;
	private RelativeLayout levelLayout;
	private TextView dejitterTimeText;
	private RelativeLayout dejitterLayout;
	private RelativeLayout detectTimeLayout;
	private LinearLayout moreConfigLayout;
	private RelativeLayout moreConfigBtnLayout;
	private ImageView moreConfigBtn;
	private ImageView motionEnableBtn;
	private RelativeLayout motionEnableLayout;
	/**
	 * The configuration being edited: it is passed to the MotionDetectConfig setters and sent as a
	 * whole on save. It is null when nothing is loaded, as clearMotionConfig sets it.
	 */
	private CFG_MOTION_INFO motionInfo;
	private int deviceId;
	private Device device;

	/**
	 * Read from the intent with a default of 0; only the value 20 is tested here, and it lowers
	 * the dejitter picker's maximum from 600 to 100.
	 */
	private int dvrType;

	/**
	 * Overwritten in loadIntentExtras from the intent, with a default of false; when false,
	 * refreshViews hides both flashlight rows.
	 */
	private boolean flashLightInfoEnabled = true;
	private RelativeLayout channelChooseLayout;
	private TextView channelChooseText;
	/**
	 * Channel names of the device in ChannelManager order; selectedChannel and the record and
	 * snapshot bitmask indices point into it, and a length of one hides every channel picker.
	 */
	private String[] channelNames;
	/**
	 * Set before a save request and cleared in the save callback, so taps on save while a save is
	 * pending are ignored.
	 */
	private boolean saving = false;

	/**
	 * Index of the channel being configured, taken first from motionInfo.nChannelID and later from
	 * the channel chooser; it indexes both channelNames and the device's channel list.
	 */
	private int selectedChannel;

	/**
	 * Number of alarm outputs, taken from the intent and then replaced by each query result.
	 */
	private int alarmOutCount;

	/**
	 * One label per alarm output, such as "<remote_chn_num> 01"; an empty array hides the three
	 * alarm-output rows.
	 */
	private String[] alarmOutNames;

	private View snapChannelLayout;

	private TextView snapChannelText;

	// Parses "mask HH:mm:ss-HH:mm:ss" into a time section
	private CFG_TIME_SECTION parseTimeSection(String infoStr) {
		// Inverse of the format built in openDetectTimeSetting. For example, "1 08:00:00-17:30:00"
		// gives mask 1, begin 8:0:0 and end 17:30:0. Input that lacks the space, the dash or three
		// colon-separated numbers throws a runtime exception.
		CFG_TIME_SECTION section = new CFG_TIME_SECTION();
		String[] parts = infoStr.split(" ");
		section.dwRecordMask = Integer.valueOf(parts[0]);
		String[] times = parts[1].split("-");
		String[] startTime = times[0].split(":");
		String[] endTime = times[1].split(":");
		section.nBeginHour = Integer.parseInt(startTime[0]);
		section.nBeginMin = Integer.parseInt(startTime[1]);
		section.nBeginSec = Integer.parseInt(startTime[2]);
		section.nEndHour = Integer.parseInt(endTime[0]);
		section.nEndMin = Integer.parseInt(endTime[1]);
		section.nEndSec = Integer.parseInt(endTime[2]);
		return section;
	}

	/**
	 * Drops indices at or above channelNames.length, then joins the remaining names with the
	 * localized comma, with none after the last. For example, channels {0, 5, 2} with three names
	 * gives "name0,name2", and an empty array gives "".
	 */
	private String joinChannelNames(int[] channels, String[] channelNames) {
		List<Integer> usefulChannels = new ArrayList<Integer>();
		for (int i = 0; i < channels.length; i++) {
			if (channels[i] < channelNames.length) {
				usefulChannels.add(channels[i]);
			}
		}
		StringBuffer channelText = new StringBuffer();
		for (int i = 0; i < usefulChannels.size(); ++i) {
			int channel = usefulChannels.get(i);
			if (i == usefulChannels.size() - 1) {
				channelText.append(channelNames[channel]);
			} else {
				channelText.append(channelNames[channel]
						+ getString(R.string.common_title_comma));
			}
		}

		return channelText.toString();
	}

	/**
	 * Must run before initViews and refreshViews, which read channelNames, alarmOutNames and
	 * motionInfo. The intent must carry "motionDetect", because nChannelID is read from it at
	 * once.
	 */
	private void loadIntentExtras() {
		deviceId = getIntent().getIntExtra("deviceId", -1);

		dvrType = getIntent().getIntExtra("dvrType", 0);
		device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
		motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra(
				"motionDetect");
		channelNames = ChannelManager.getInstance()
				.getChannelNames(deviceId).toArray(new String[0]);
		alarmOutCount = getIntent().getIntExtra("alarmout_channel", 0);
		alarmOutNames = new String[alarmOutCount];
		selectedChannel = motionInfo.nChannelID;
		// Builds labels numbered from 1 with two digits: i = 0 gives "... 01" and i = 9 gives "...
		// 10".
		for (int i = 0; i < alarmOutCount; i++) {
			String itemStr = getString(R.string.remote_chn_num) + " "
					+ String.format("%02d", i + 1);
			alarmOutNames[i] = itemStr;
		}
		flashLightInfoEnabled = getIntent().getBooleanExtra("flashLightInfo",
				false);

	}

	/**
	 * A generic numeric picker, also used for sensitivity; the chosen value comes back as the
	 * "delay" extra under requestCode and is handled in the final branch of onActivityResult.
	 */
	private void openDelaySetting(int requestCode, int delay, int min, int max,
			String title) {
		if (motionInfo != null) {
			Intent intent = new Intent();
			intent.setClass(this, DelaySettingActivity.class);
			intent.putExtra("delay", delay);
			intent.putExtra("min", min);
			intent.putExtra("max", max);
			intent.putExtra("configTitle", title);
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.activity_right,
					R.anim.activity_left);
		}
	}

	/**
	 * Passes every selectable name plus the indices chosen now; onActivityResult reads the answer
	 * back as "usefulChannel", or "channelNum" for request 100.
	 */
	private void openChannelChooser(int type, String[] channelNames,
			int[] usefulChannels, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("channelNames", channelNames);
		intent.putExtra("usefulChannel", usefulChannels);
		intent.setClass(this, ChannelChooseActivity.class);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * Space-separated list that skips indices with no name and leaves a trailing space; an empty
	 * array clears the text.
	 */
	private void showSnapChannels(int[] channels) {
		StringBuffer txt = new StringBuffer();
		for (int i = 0; i < channels.length; i++) {
			int index = channels[i];
			if (index < channelNames.length) {
				txt.append(channelNames[channels[i]] + " ");
			}
		}
		snapChannelText.setText(txt.toString());
	}

	/**
	 * Binds every row and routes nearly all of them to onClick; the snapshot channel row has its
	 * own listener, which opens the chooser under request 112.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title_center))
				.setText(R.string.remote_type_video_detect_motion);
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(R.drawable.title_btn_back);
		leftImage.setOnClickListener(this);

		ImageView rightSave = (ImageView) findViewById(R.id.title_right_image);
		rightSave.setVisibility(View.VISIBLE);
		rightSave.setBackgroundResource(R.drawable.title_save_btn);
		rightSave.setOnClickListener(this);

		moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);
		channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
		channelChooseText = (TextView) findViewById(R.id.channel_choose_text);
		motionEnableLayout = (RelativeLayout) findViewById(R.id.motion_enable_layout);
		motionEnableBtn = (ImageView) findViewById(R.id.enable_btn);
		moreConfigBtn = (ImageView) findViewById(R.id.more_config_btn);
		moreConfigBtnLayout = (RelativeLayout) findViewById(R.id.more_config_btn_layout);
		detectTimeLayout = (RelativeLayout) findViewById(R.id.detect_time_layout);
		dejitterLayout = (RelativeLayout) findViewById(R.id.dejitter_layout);
		dejitterTimeText = (TextView) findViewById(R.id.dejitter_time);
		levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
		levelText = (TextView) findViewById(R.id.level_text);
		regionLayout = (RelativeLayout) findViewById(R.id.region_layout);
		flashlightEnableLayout = (RelativeLayout) findViewById(R.id.flashlight_enable_layout);
		flashlightEnableBtn = (ImageView) findViewById(R.id.flashlight_enable_btn);
		flashlightTimeLayout = (RelativeLayout) findViewById(R.id.flashlight_time_layout);
		flashlightDelayText = (TextView) findViewById(R.id.flashlight_delay_time);

		RelativeLayout recordEnableLayout = (RelativeLayout) findViewById(R.id.record_enable_layout);
		recordEnableBtn = (ImageView) findViewById(R.id.record_enable_btn);
		recordChannelLayout = (RelativeLayout) findViewById(R.id.record_channel_layout);
		recordChannelText = (TextView) findViewById(R.id.record_channel_text);
		recordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
		recordTimeText = (TextView) findViewById(R.id.record_time_text);
		alarmoutEnableLayout = (RelativeLayout) findViewById(R.id.alarmout_enable_layout);
		alarmoutEnableBtn = (ImageView) findViewById(R.id.alarmout_enable_btn);
		alarmoutChannelLayout = (RelativeLayout) findViewById(R.id.alarmout_channel_layout);
		alarmoutChannelText = (TextView) findViewById(R.id.alarmout_channel_text);
		alarmoutTimeLayout = (RelativeLayout) findViewById(R.id.alarmout_time_layout);
		alarmoutTimeText = (TextView) findViewById(R.id.alarmout_time_text);

		View snapLayout = findViewById(R.id.snapt_layout);
		snapEnableBtn = (ImageView) findViewById(R.id.snapt_enable);
		snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelText = (TextView) findViewById(R.id.snap_channel);
		snapChannelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (motionInfo != null) {
					openChannelChooserForResult(112);
				}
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
		snapLayout.setOnClickListener(this);
	}

	/**
	 * Only request code 112 fills the extras, with the indices set in dwSnapshot and all channel
	 * names; any other code sends both extras as null. Unlike openChannelChooser, no "type" extra
	 * is sent.
	 */
	private void openChannelChooserForResult(int requestCode) {

		Intent intent = new Intent();
		int[] usefulChannels = null;
		String[] channels = null;
		CFG_ALARM_MSG_HANDLE mHandler = motionInfo.stuEventHandler;
		switch (requestCode) {
		case 112:
			usefulChannels = CommonUtils2.bitmaskToIndexArray(
					mHandler.dwSnapshot);
			channels = channelNames;
			break;
		default:
			break;
		}
		intent.putExtra("usefulChannel", usefulChannels);
		intent.putExtra("channelNames", channels);
		intent.setClass(this, ChannelChooseActivity.class);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * Shared by the title back button and the hardware back key, so both play the same reverse
	 * slide.
	 */
	private void exitPage() {
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}

	/**
	 * Nulling motionInfo makes the guarded click handlers inert until a later query succeeds, and
	 * the rows are blanked so no stale values remain on show.
	 */
	private void clearMotionConfig() {
		motionInfo = null;
		dejitterTimeText.setText("");
		levelText.setText("");
		recordEnableBtn.setSelected(false);
		recordChannelText.setText("");
		recordTimeText.setText("");
		alarmoutEnableBtn.setSelected(false);
		alarmoutChannelText.setText("");
		alarmoutTimeText.setText("");
		snapEnableBtn.setSelected(false);
	}

	/**
	 * Called after load and after a successful query. Rows it sets to GONE are never made visible
	 * again in this class, so once hidden they stay hidden for the life of the screen.
	 */
	private void refreshViews() {
		// joinChannelNames is used even for a single index, so a selectedChannel with no name
		// yields empty text instead of an exception.
		channelChooseText
				.setText(joinChannelNames(new int[] { selectedChannel },
						channelNames));
		if (motionInfo == null) {
			clearMotionConfig();
		} else {
			if (motionInfo.bEnable) {
				motionEnableBtn.setSelected(true);
			} else {
				motionEnableBtn.setSelected(false);
			}
			String suffix = getString(R.string.remote_second);
			CFG_ALARM_MSG_HANDLE mHandler = motionInfo.stuEventHandler;
			dejitterTimeText.setText(mHandler.nEventLatch + suffix);
			// Devices with region lists keep sensitivity in the first region, and others keep a
			// single global level; the level picker uses the same split.
			if (motionInfo.abDetectRegion) {
				levelText.setText(String
						.valueOf(motionInfo.stuRegion[0].nSenseLevel));
			} else {
				levelText.setText(String.valueOf(motionInfo.nSenseLevel));
			}
			if (flashLightInfoEnabled) {
				flashlightEnableBtn.setSelected(mHandler.bFlashEnable);
				flashlightDelayText.setText(mHandler.nFlashLatch + suffix);
			} else {
				flashlightEnableLayout.setVisibility(View.GONE);
				flashlightTimeLayout.setVisibility(View.GONE);
			}
			recordEnableBtn.setSelected(mHandler.bRecordEnable);
			recordChannelText.setText(joinChannelNames(
					CommonUtils2.bitmaskToIndexArray(mHandler.dwRecordMask),
					channelNames));
			recordTimeText.setText(mHandler.nRecordLatch + suffix);
			// With no alarm outputs, all three alarm-output rows are hidden and the mask and latch
			// are not shown.
			if (alarmOutNames.length == 0) {
				alarmoutEnableLayout.setVisibility(View.GONE);
				alarmoutTimeLayout.setVisibility(View.GONE);
				alarmoutChannelLayout.setVisibility(View.GONE);
			} else {
				alarmoutEnableBtn.setSelected(mHandler.bAlarmOutEn);
				alarmoutChannelText.setText(joinChannelNames(
						CommonUtils2.bitmaskToIndexArray(
								mHandler.dwAlarmOutMask), alarmOutNames));
				alarmoutTimeText.setText(mHandler.nAlarmOutLatch
						+ getString(R.string.remote_second));

			}
			showSnapChannels(CommonUtils2.bitmaskToIndexArray(
					mHandler.dwSnapshot));
			snapEnableBtn.setSelected(mHandler.bSnapshotEn);
			// With a single channel there is nothing to choose, so all four channel pickers are
			// hidden.
			if (channelNames.length == 1) {
				channelChooseLayout.setVisibility(View.GONE);
				recordChannelLayout.setVisibility(View.GONE);
				alarmoutChannelLayout.setVisibility(View.GONE);
				snapChannelLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Flips the button first, then writes that same new state into motionInfo, so the button's
	 * selected state is what decides the stored value.
	 */
	private void toggleMotionEnabled() {
		if (motionInfo != null) {
			boolean isSelected = !motionEnableBtn.isSelected();
			motionEnableBtn.setSelected(isSelected);
			MotionDetectConfig.getInstance().setEnable(motionInfo, isSelected);
		}
	}

	/**
	 * Only shows or hides the extra rows and changes no configuration; it still does nothing until
	 * a configuration is loaded.
	 */
	private void toggleMoreConfig() {
		if (motionInfo != null) {
			boolean isSelected = moreConfigBtn.isSelected();
			if (isSelected) {
				moreConfigBtn.setSelected(false);
				moreConfigLayout.setVisibility(View.GONE);
			} else {
				moreConfigBtn.setSelected(true);
				moreConfigLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Flattens the 7×6 section grid row by row into 42 strings of the form "mask
	 * HH:mm:ss-HH:mm:ss", so entry [i][j] sits at i*6+j, which is the index request 103 reads
	 * back. Locale.US keeps ASCII digits so that parseTimeSection can parse them; for example,
	 * mask 3 spanning the whole day gives "3 00:00:00-23:59:59".
	 */
	private void openDetectTimeSetting() {
		if (motionInfo != null) {
			ArrayList<String> timeValues = new ArrayList<String>();
			CFG_TIME_SECTION[][] timeSection = motionInfo.stuTimeSection;
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 6; j++) {
					String description = String.format(Locale.US,
							"%d %02d:%02d:%02d-%02d:%02d:%02d",
							timeSection[i][j].dwRecordMask,
							timeSection[i][j].nBeginHour,
							timeSection[i][j].nBeginMin,
							timeSection[i][j].nBeginSec,
							timeSection[i][j].nEndHour,
							timeSection[i][j].nEndMin,
							timeSection[i][j].nEndSec);
					timeValues.add(description);
				}
			}
			Intent intent = new Intent();
			intent.setClass(MotionDetectConfigActivity.this,
					DetectShowActivity.class);
			intent.putStringArrayListExtra("time", timeValues);
			startActivityForResult(intent, 103);
			overridePendingTransition(R.anim.activity_right,
					R.anim.activity_left);
		}
	}

	/**
	 * Refuses with an error message when the configuration has no region list and a zero grid row
	 * or column count. Otherwise it opens the region screen through ARouter with the id of the
	 * device channel at selectedChannel, and the result returns under request 104.
	 */
	private void openRegionSetting() {
		if (motionInfo != null) {
			if (motionInfo.abDetectRegion == false
					&& (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0)) {
				onItemMoved(R.string.common_msg_return_data_error, 0);
			} else {
				List<ChannelInfo> channels = ChannelManager.getInstance().getChannelsByDevice(deviceId);
				ARouter.getInstance()
						.build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
						.withInt("channel_id", channels.get(selectedChannel).getId())
						.withSerializable("motionDetect", motionInfo)
						.navigation(this, 104);
			}
		}
	}

	private void toggleFlashlightEnabled() {
		if (motionInfo != null) {
			boolean isSelected = !flashlightEnableBtn.isSelected();
			flashlightEnableBtn.setSelected(isSelected);
			MotionDetectConfig.getInstance().setFlashEnable(motionInfo,
					isSelected);
		}
	}

	private void toggleRecordEnabled() {
		if (motionInfo != null) {
			boolean isSelected = !recordEnableBtn.isSelected();
			recordEnableBtn.setSelected(isSelected);
			MotionDetectConfig.getInstance().setRecordEnable(motionInfo,
					isSelected);
		}
	}

	private void toggleAlarmOutEnabled() {
		if (motionInfo != null) {
			boolean isSelected = !alarmoutEnableBtn.isSelected();
			alarmoutEnableBtn.setSelected(isSelected);
			MotionDetectConfig.getInstance().setAlarmOutEnable(motionInfo,
					isSelected);
		}
	}

	private void toggleSnapshotEnabled() {
		if (motionInfo != null) {
			boolean isSelected = !snapEnableBtn.isSelected();
			snapEnableBtn.setSelected(isSelected);
			MotionDetectConfig.getInstance().setSnapshotEnable(motionInfo,
					isSelected);
		}
	}

	/**
	 * The saving flag stays true until the one-argument onResult clears it; progress is shown
	 * without being cancelable.
	 */
	private void saveMotionConfig() {
		if (motionInfo != null && saving == false) {
			saving = true;
			showProgressDialog(R.string.common_msg_save_cfg, false);
			MotionDetectConfig.getInstance().setMotionConfig(device,
					selectedChannel, motionInfo, this);
		}
	}

	/**
	 * Save callback: flag 0 means success, -0x7fffffe7 gets a no-permission prefix, and any other
	 * flag shows the generic save error. Every path dismisses the progress dialog and clears
	 * saving so that save can be tapped again.
	 */
	@Override
	public void onResult(int flag) {
		if (flag == 0) {
			onItemMoved(R.string.common_msg_save_cfg_success, 20000);
		} else if (flag == -0x7fffffe7) {
			// error code for missing permission
			showErrorToast(getString(R.string.common_msg_no_permission) + ","
					+ ErrorMessages.getErrorMessage(20004, MotionDetectConfigActivity.this), 0);
		} else {
			showErrorToast(
					ErrorMessages.getErrorMessage(20004, MotionDetectConfigActivity.this), 0);
		}
		dismissProgressDialog();
		saving = false;
	}

	/**
	 * Query callback: if the screen is closing it only dismisses progress. Otherwise it takes the
	 * new configuration and rebuilds the alarm-output labels from channelCount even on failure. On
	 * failure clearMotionConfig then nulls motionInfo, and the channel text keeps the name set in
	 * onActivityResult.
	 */
	@Override
	public void onResult(int flag, LoginHandle handler, int channelCount,
			CFG_MOTION_INFO info) {
		if (isFinishing()) {
			dismissProgressDialog();
		} else {
			motionInfo = info;
			alarmOutCount = channelCount;
			alarmOutNames = new String[alarmOutCount];
			for (int i = 0; i < alarmOutCount; i++) {
				String itemStr = getString(R.string.remote_chn_num) + " "
						+ String.format("%02d", i + 1);
				alarmOutNames[i] = itemStr;
			}
			if (flag == 0) {
				refreshViews();
			} else {
				clearMotionConfig();
				showErrorToast(ErrorMessages.getErrorMessage(20003, MotionDetectConfigActivity.this),
						0);
			}
			dismissProgressDialog();
		}
	}

	/**
	 * A result with null data is ignored, so a sub-screen that closes without data changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Request 100: the channel changes at once in the UI and its configuration is
			// re-queried, and the progress dialog stays up until the query callback.
			if (requestCode == 100) {
				if (resultCode == RESULT_OK) {
					showProgressDialog(R.string.common_msg_get_cfg, false);
					selectedChannel = data.getIntExtra("channelNum", 0);
					channelChooseText.setText(channelNames[selectedChannel]);
					MotionDetectConfig.getInstance().requestMotionConfig(device,
							selectedChannel, this);
				}
			} else if (requestCode == 103) {
				if (resultCode == RESULT_OK) {
					ArrayList<String> timeValues = data
							.getStringArrayListExtra("time");
					// Needs exactly 42 entries in the order written by openDetectTimeSetting, and
					// the grid is filled only when the list is present.
					CFG_TIME_SECTION[][] timeSection = new CFG_TIME_SECTION[7][6];
					if (timeValues != null) {
						for (int i = 0; i < 7; i++) {
							for (int j = 0; j < 6; j++) {
								String timeValue = timeValues.get(i * 6 + j);
								timeSection[i][j] = parseTimeSection(timeValue);
							}
						}
					}
					MotionDetectConfig.getInstance().setTimeSection(motionInfo,
							timeSection);
				}
			} else if (requestCode == 104) {
				if (resultCode == RESULT_OK) {
					CFG_MOTION_INFO mInfo = (CFG_MOTION_INFO) data
							.getSerializableExtra("motionDetect");
					// Only the region bytes are copied from the returned copy, into the first
					// region or the global grid according to abDetectRegion; other changes made on
					// that screen are dropped.
					if (motionInfo.abDetectRegion) {
						MotionDetectConfig.getInstance().setDetectRegion(
								motionInfo, mInfo.stuRegion[0].byRegion);
					} else {
						MotionDetectConfig.getInstance().setDetectRegion(
								motionInfo, mInfo.byRegion);
					}
				}
			} else if (requestCode == 101) {
				if (resultCode == RESULT_OK) {
					int[] usefulChannels = data
							.getIntArrayExtra("usefulChannel");
					// The record-mask presence flag is raised before the mask is written.
					motionInfo.stuEventHandler.abRecordMask = true;
					MotionDetectConfig.getInstance().setRecordMask(motionInfo,
							usefulChannels);
					recordChannelText
							.setText(joinChannelNames(usefulChannels,
									channelNames));
				}
			} else if (requestCode == 102) {
				if (resultCode == RESULT_OK) {
					int[] usefulChannels = data
							.getIntArrayExtra("usefulChannel");
					MotionDetectConfig.getInstance().setAlarmOutMask(
							motionInfo, usefulChannels);
					alarmoutChannelText.setText(joinChannelNames(usefulChannels,
							alarmOutNames));
				}
			} else if (requestCode == 112) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						CFG_ALARM_MSG_HANDLE mh = motionInfo.stuEventHandler;
						int[] channels = data.getIntArrayExtra("usefulChannel");
						// Turns the chosen indices into a bitmask, with the old dwSnapshot passed
						// in as well; abSnapshot is raised only when at least one channel is
						// chosen.
						mh.dwSnapshot = CommonUtils2.indexArrayToBitmask(channels,
								mh.dwSnapshot);
						if (channels.length > 0) {
							mh.abSnapshot = true;
						}
						showSnapChannels(channels);
					}
				}
			} else if (resultCode == RESULT_OK) {
				// Every delay-picker result (105 to 109, where 106 is sensitivity) comes back as
				// the "delay" extra, defaulting to 0, and updates both the row text and
				// motionInfo.
				String suffix = getString(R.string.remote_second);
				int delay = 0;
				if (data != null)
					delay = data.getIntExtra("delay", 0);
				switch (requestCode) {
				case 105:
					dejitterTimeText.setText(delay + suffix);
					MotionDetectConfig.getInstance().setEventLatch(motionInfo,
							delay);
					break;
				case 106:
					levelText.setText(String.valueOf(delay));
					MotionDetectConfig.getInstance().setSenseLevel(motionInfo,
							delay);
					break;
				case 107:
					flashlightDelayText.setText(delay + suffix);
					MotionDetectConfig.getInstance().setFlashLatch(motionInfo,
							delay);
					break;

				case 108:
					recordTimeText.setText(delay + suffix);
					MotionDetectConfig.getInstance().setRecordLatch(motionInfo,
							delay);
					break;
				case 109:
					alarmoutTimeText.setText(delay + suffix);
					MotionDetectConfig.getInstance().setAlarmOutLatch(
							motionInfo, delay);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			exitPage();
			break;
		case R.id.title_right_image:
			saveMotionConfig();
			break;
		case R.id.more_config_btn_layout:

			toggleMoreConfig();
			break;
		case R.id.channel_choose_layout:

			openChannelChooser(100, channelNames, new int[] { selectedChannel },
					100);
			break;
		case R.id.detect_time_layout:

			openDetectTimeSetting();
			break;
		case R.id.region_layout:

			openRegionSetting();
			break;
		// The sensitivity range follows the storage split: 0 to 100 per region, or 1 to 6
		// globally. For example, a device with regions and a first-region level of 50 opens the
		// picker at 50 within 0 to 100.
		case R.id.level_layout:
			if (motionInfo != null) {
				int defValue = 0;
				int min = 0;
				int max = 0;
				if (motionInfo.abDetectRegion) {
					min = 0;
					max = 100;
					defValue = motionInfo.stuRegion[0].nSenseLevel;
				} else {
					min = 1;
					max = 6;
					defValue = motionInfo.nSenseLevel;
				}
				openDelaySetting(106, defValue, min, max,
						getString(R.string.remote_sensitivity));
			}
			break;
		case R.id.dejitter_layout:
			if (motionInfo != null) {
				int max = 0;
				// dvrType 20 caps dejitter at 100, and any other type allows up to 600.
				if (20 == dvrType) {
					max = 100;
				} else {
					max = 600;
				}
				openDelaySetting(105, motionInfo.stuEventHandler.nEventLatch, 0,
						max, getString(R.string.remote_dejitter));
			}
			break;

		case R.id.motion_enable_layout:

			toggleMotionEnabled();
			break;
		// Flashlight and record delays share a range of 10 to 300, while the alarm-output delay
		// below allows 0 to 300.
		case R.id.flashlight_time_layout:
			if (motionInfo != null) {
				openDelaySetting(107, motionInfo.stuEventHandler.nFlashLatch,
						10, 300, getString(R.string.remote_delay));
			}
			break;

		case R.id.record_time_layout:
			if (motionInfo != null) {
				openDelaySetting(108, motionInfo.stuEventHandler.nRecordLatch,
						10, 300, getString(R.string.remote_delay));
			}
			break;
		// The current record channels are decoded from dwRecordMask so that the chooser opens with
		// them preselected, and type -1 is passed on as is.
		case R.id.record_channel_layout:
			if (motionInfo != null) {
				int[] usefulChannels = CommonUtils2.bitmaskToIndexArray(
						motionInfo.stuEventHandler.dwRecordMask);
				openChannelChooser(-1, channelNames,
						usefulChannels, 101);
			}

			break;
		case R.id.alarmout_time_layout:
			if (motionInfo != null) {
				openDelaySetting(109, motionInfo.stuEventHandler.nAlarmOutLatch,
						0, 300, getString(R.string.remote_delay));
			}
			break;
		case R.id.alarmout_channel_layout:
			if (motionInfo != null) {
				int[] usefulChannels = CommonUtils2.bitmaskToIndexArray(
						motionInfo.stuEventHandler.dwAlarmOutMask);
				openChannelChooser(-1, alarmOutNames,
						usefulChannels, 102);
			}
			break;

		case R.id.snapt_layout:

			toggleSnapshotEnabled();
			break;

		case R.id.alarmout_enable_layout:

			toggleAlarmOutEnabled();
			break;
		case R.id.record_enable_layout:

			toggleRecordEnabled();
			break;

		case R.id.flashlight_enable_layout:

			toggleFlashlightEnabled();
			break;
		default:
			break;
		}
	}

	/**
	 * The order is fixed: the layout must exist before initViews, and intent data must be loaded
	 * before the views are filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils3.initAppEnvironment(this);
		setContentView(R.layout.motiondetect_config);
		loadIntentExtras();
		initViews();
		refreshViews();
	}

	/**
	 * The hardware back key is consumed here so that it plays the same exit animation as the title
	 * back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
