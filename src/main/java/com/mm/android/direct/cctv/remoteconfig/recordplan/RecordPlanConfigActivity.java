/*
 * Shows one device channel's weekly record schedule and lets the user switch channel or open the
 * editor. Each day's six time sections in the CFG_RECORD_INFO are turned into DayRecordSlots,
 * keyed by short weekday name, and passed to RecordScheduleView. Choosing a channel (request 100)
 * fetches that channel's config through RecordTaskManager, and onResult applies it. The edit
 * button hands the current config to RecordPlanSettingActivity (request 0), and any config it
 * returns replaces recordInfo. Every redraw goes through refreshUi, which reads
 * channelNames[channelNum], so channelNum must stay a valid index into the device's channel list.
 */
package com.mm.android.direct.cctv.remoteconfig.recordplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.cctv.record.GetRecordTask.GetRecordListener;
import com.mm.buss.cctv.record.RecordTaskManager;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordPlanConfigActivity extends BaseActivity implements GetRecordListener {

	/**
	 * Channel names of the device, indexed by channelNum; also sent to the channel chooser.
	 */
	private String[] channelNames;
	private int channelNum;
	/**
	 * Channel asked for by the pending fetch; it is copied into channelNum only when the reply
	 * succeeds.
	 */
	private int requestedChannelNum;
	/**
	 * Length of channelNames; when it is 1 the channel row is hidden.
	 */
	private int channelCount;
	private Device device;
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt on each refreshUi; LinkedHashMap keeps the days in the order of the week_short
	 * array, so the view gets them in week order.
	 */
	private Map<String, List<DayRecordSlots>> timesByDay;
	/**
	 * Null when the intent carried no "recordPlan"; then refreshUi only sets the channel text and
	 * the edit button does nothing.
	 */
	private CFG_RECORD_INFO recordInfo;
	// views
	private RecordScheduleView scheduleView;
	private TextView channelChooseText;
	private RelativeLayout channelChooseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils3.initAppEnvironment(this);
		setContentView(R.layout.record_plan_config);
		initViews();
		// Must run after initViews because it ends in refreshUi, which writes to the views found
		// there.
		readIntentData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("disconnect");
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_storage_time);
		
		ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
		leftImg.setBackgroundResource(R.drawable.title_btn_back);
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		
		ImageView rightImg = (ImageView) findViewById(R.id.title_right_image);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setBackgroundResource(R.drawable.title_btn_modify);
		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRecordSetting();
			}
		});

		channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
		channelChooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser();
			}
		});
		channelChooseText = (TextView) findViewById(R.id.channel_choose_text);

		scheduleView = (RecordScheduleView) findViewById(R.id.record_plan_view);
	}

	private void openRecordSetting() {
		// Without a loaded config there is nothing to hand to the editor.
		if (recordInfo == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, RecordPlanSettingActivity.class);
		intent.putExtra("deviceId", device.getId());
		intent.putExtra("time", recordInfo);
		intent.putExtra("channelNum", channelNum);
		// Request code 0 is not 100, so its OK result reaches the branch in onActivityResult that
		// reads an edited config.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void readIntentData() {
		int deviceId = getIntent().getIntExtra("deviceId", -1);
		device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
		channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
		channelCount = channelNames.length;
		recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("recordPlan");
		// Defaults to channel 0 when the caller gave none.
		channelNum = getIntent().getIntExtra("chooseChannel", 0);
		refreshUi();
	}

	private void refreshUi() {
		// Throws if channelNum is outside channelNames, for example when the device has no channel
		// names at all.
		channelChooseText.setText(channelNames[channelNum]);
		if (recordInfo != null) {
			// 构造7天的每天6个时间段，构造一个Map
			String[] week = getResources().getStringArray(R.array.week_short);
			timesByDay = new LinkedHashMap<String, List<DayRecordSlots>>();
			// Assumes stuTimeSection is at least 7 by 6 and week_short has at least 7 entries.
			for (int i = 0; i < 7; i++) {
				List<DayRecordSlots> times = new ArrayList<DayRecordSlots>();
				for (int j = 0; j < 6; j++) {
					DayRecordSlots timeItem = buildTimeItem(recordInfo.stuTimeSection[i][j]);
					if (timeItem != null) {
						times.add(timeItem);
					}
				}
				timesByDay.put(week[i], times);
			}
			scheduleView.setTimes(timesByDay);

			// This is inside the recordInfo branch, so with no config the row stays visible even
			// for a single-channel device.
			if (channelCount == 1) {
				channelChooseLayout.setVisibility(View.GONE);
			}
		}
	}

	private DayRecordSlots buildTimeItem(CFG_TIME_SECTION time1) {
		// One DevicePair is shared by every enabled record type and disabled types get null; for
		// example mask 5 (4|1) gives normal and motion the range and leaves alarm null.
		DevicePair timeLeft = new DevicePair(new TimeOfDay(time1.nBeginHour,
				time1.nBeginMin, time1.nBeginSec), new TimeOfDay(time1.nEndHour,
				time1.nEndMin, time1.nEndSec));
		// mask bit 4: normal, bit 1: motion, bit 2: alarm
		return new DayRecordSlots((time1.dwRecordMask & 4) == 4 ? timeLeft : null,
				(time1.dwRecordMask & 1) == 1 ? timeLeft : null, (time1.dwRecordMask & 2) == 2 ? timeLeft : null);
	}

	private void setRecordInfo(CFG_RECORD_INFO recordInfo) {
		this.recordInfo = recordInfo;
		refreshUi();
	}

	private void releaseDialog() {
		dismissProgressDialog4();
	}

	private void exitActivity() {
		releaseDialog();
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	private void openChannelChooser() {
		Intent intent = new Intent();
		intent.putExtra("type", 100);
		intent.putExtra("channelNames", channelNames);
		intent.putExtra("usefulChannel", new int[] { channelNum });
		intent.setClass(this, ChannelChooseActivity.class);
		// Request 100 is what onActivityResult checks to tell a channel choice from an edited
		// config.
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void dismissProgressDialog4() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onResult(int ret, CFG_RECORD_INFO cfg_RECORD_INFO) {
		// On failure the previous recordInfo is kept and redrawn under the previous channelNum.
		if (ret == 0) {
			recordInfo = cfg_RECORD_INFO;
			channelNum = requestedChannelNum;
		} else {
			showErrorToast(ErrorMessages.getErrorMessage(20004, this), 0);
		}
		// The dialog is closed before redrawing, on both success and failure.
		dismissProgressDialog();
		refreshUi();
	}

	/**
	 * channelNum is switched only when the reply succeeds, so a failed read keeps the old schedule
	 * under the old channel name.
	 */
	private void requestRecordConfig(int channel) {
		showProgressDialog(R.string.common_msg_get_cfg, false);
		requestedChannelNum = channel;
		RecordTaskManager.getInstance().getRecord(device, channel, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the channel chooser; any other OK result is
		// read as an edited config under "time" from the setting screen.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The chooser returns the index under "channelNum"; it defaults to 0 if missing.
			requestRecordConfig(data.getIntExtra("channelNum", 0));
		}else if (resultCode == RESULT_OK) {
			CFG_RECORD_INFO cfgRECORD_INFO = (CFG_RECORD_INFO) data.getSerializableExtra("time");
			// The returned config replaces recordInfo wholesale and is redrawn under the unchanged
			// channelNum.
			setRecordInfo(cfgRECORD_INFO);
		}
	}

	@Override
	protected void onDestroy() {
		releaseDialog();
		super.onDestroy();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			// Returning true consumes the key, so only exitActivity handles back, with its
			// slide-back animation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
