/*
 * Edits one device channel's blind-detection alarm settings, held in a CFG_SHELTER_INFO, and sends
 * them back to the device. onCreate reads the device, the channel's config and the alarm-out
 * channel count from the launching intent, binds the views and fills them from that config. Taps
 * either toggle a flag or open a chooser, delay or schedule screen under a request code, and
 * onActivityResult routes each result by that code into BlindDetectManager and the matching label.
 * Picking another channel queries its config, which arrives in onQueryResult; saving sends
 * shelterInfo, with the outcome in onSetResult. Most handlers do nothing while shelterInfo is
 * null.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;


import com.mm.android.devicemodule.R;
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
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.shelter.ShelterQueryTask;
import com.mm.buss.cctv.shelter.ShelterSetTask;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.BitMaskUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both task callbacks so it can pass itself to BlindDetectManager for the channel query
 * and for the save.
 */
public class BlindDetectConfigActivity extends BaseMvpActivity implements View.OnClickListener, ShelterQueryTask.Callback, ShelterSetTask.Callback {

	private TextView channelChooseText;
	private RelativeLayout blindEnableLayout;
	private ImageView enableBtn;
	private ImageView moreConfigBtn;
	private LinearLayout moreConfigLayout;
	private RelativeLayout detectTimeLayout;
	private ImageView recordEnableBtn;
	private RelativeLayout recordChannelLayout;
	private TextView recordChannelText;
	private TextView recordTimeText;
	private RelativeLayout alarmOutEnableLayout;
	private ImageView alarmOutEnableBtn;
	private RelativeLayout alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	private TextView alarmOutTimeText;
	private View snapChannelLayout;
	private RelativeLayout recordTimeLayout;
	private RelativeLayout alarmOutTimeLayout;
	private RelativeLayout channelChooseLayout;
	private RelativeLayout moreConfigBtnLayout;
	private TextView snapChannelText;
	private ImageView snapEnableBtn;

	/**
	 * Looked up by the "deviceId" intent extra and passed unchanged to every query and save.
	 */
	private Device device;
	/**
	 * Index of the channel being edited. It starts as the config's nChannelID and is replaced when
	 * another channel is picked.
	 */
	private int channelNum;
	private int alarmOutChannelCount;
	/**
	 * Working copy that all edits go into. It is set to null by resetViews after a failed query,
	 * which turns most handlers into no-ops until a query succeeds.
	 */
	private CFG_SHELTER_INFO shelterInfo;
	private String[] channelNames;
	/**
	 * Generated labels, one per alarm-out channel. An empty array hides the alarm-out rows in
	 * refreshViews.
	 */
	private String[] alarmOutChannelNames;

	/**
	 * Guards against a second save while one is running; saveConfig sets it and onSetResult clears
	 * it.
	 */
	private boolean saving = false;

	// Parses "mask HH:mm:ss-HH:mm:ss" back into a time section
	private CFG_TIME_SECTION parseTimeSection(String text) {
		// The input must match the format built in openDetectTimeSetting. For example, "1
		// 08:00:00-17:30:00" splits on the space into mask 1, then on "-" and ":" into begin 8,0,0
		// and end 17,30,0. A string without those separators throws.
		CFG_TIME_SECTION cfg_time_section = new CFG_TIME_SECTION();
		String[] parts = text.split(" ");
		cfg_time_section.dwRecordMask = Integer.valueOf(parts[0]);
		String[] range = parts[1].split("-");
		String[] begin = range[0].split(":");
		String[] end = range[1].split(":");
		cfg_time_section.nBeginHour = Integer.parseInt(begin[0]);
		cfg_time_section.nBeginMin = Integer.parseInt(begin[1]);
		cfg_time_section.nBeginSec = Integer.parseInt(begin[2]);
		cfg_time_section.nEndHour = Integer.parseInt(end[0]);
		cfg_time_section.nEndMin = Integer.parseInt(end[1]);
		cfg_time_section.nEndSec = Integer.parseInt(end[2]);
		return cfg_time_section;
	}

	/**
	 * Builds a comma-separated label from channel indexes. Indexes at or past names.length are
	 * dropped first, so the comma is only placed between names that are actually printed. Example:
	 * channels {0,2,5} with three names gives names[0], comma, names[2].
	 */
	private String joinChannelNames(int[] channels, String[] names) {
		List<Integer> channelIds = new ArrayList<>();
		for (int i = 0; i < channels.length; i++) {
			if (channels[i] < names.length) {
				channelIds.add(channels[i]);
			}
		}

		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < channelIds.size(); i++) {
			int id = channelIds.get(i);
			// No separator after the last kept name. This is why the filtering is done in a
			// separate first pass.
			if (i == channelIds.size() -1) {
				stringBuffer.append(names[id]);
			} else {
				stringBuffer.append(names[id] + this.getString(R.string.common_title_comma));
			}
		}
		return stringBuffer.toString();
	}

	private void loadIntentData() {
		int deviceId = this.getIntent().getIntExtra("deviceId", -1);
		this.device = DeviceDbManager.getInstance().getDeviceById(deviceId);
		// The config under the "motionDetect" extra must be present, because its nChannelID is
		// read a few lines below.
		this.shelterInfo = (CFG_SHELTER_INFO)this.getIntent().getSerializableExtra("motionDetect");
		this.channelNames =  ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[]{});
		this.alarmOutChannelCount = this.getIntent().getIntExtra("alarmout_channel", 0);
		this.alarmOutChannelNames = new String[this.alarmOutChannelCount];
		this.channelNum = this.shelterInfo.nChannelID;
		// Labels are the remote_chn_num string plus a two-digit number starting at 1; a count of 3
		// gives suffixes 01, 02 and 03. onQueryResult rebuilds them the same way.
		for (int i = 0; i < this.alarmOutChannelCount; i++) {
			String str = this.getString(R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
			this.alarmOutChannelNames[i] = str;
		}
	}

	/**
	 * The current delay and its allowed min and max go to DelaySettingActivity. The chosen value
	 * comes back as the "delay" extra under the same requestCode.
	 */
	private void openDelaySetting(int requestCode, int delay, int min, int max, String title) {
		if (this.shelterInfo != null) {
			Intent intent = new Intent();
			intent.setClass(this, DelaySettingActivity.class);
			intent.putExtra("delay", delay);
			intent.putExtra("min", min);
			intent.putExtra("max", max);
			intent.putExtra("configTitle", title);
			this.startActivityForResult(intent, requestCode);
			this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
		}
	}

	/**
	 * The "usefulChannel" array marks which entries start out selected. The chooser returns its
	 * selection in the same extra, and onActivityResult matches it by requestCode.
	 */
	private void openChannelChooser(int type, String[] channelNames, int[] usefulChannels, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("channelNames", channelNames);
		intent.putExtra("usefulChannel", usefulChannels);
		intent.setClass(this, ChannelChooseActivity.class);
		this.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * Unlike joinChannelNames, names are separated by spaces, a trailing space is left, and
	 * out-of-range indexes are skipped inline.
	 */
	private void showSnapChannels(int[] channels) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < channels.length; i++) {
			int channel = channels[i];
			if (channel < this.channelNames.length) {
				stringBuffer.append(this.channelNames[channel] + " ");
			}
		}
		this.snapChannelText.setText(stringBuffer.toString());
	}

	/**
	 * Only request code 112 fills the extras. Any other code opens the chooser with null names and
	 * selection, and unlike openChannelChooser no "type" extra is sent.
	 */
	private void openSnapChannelChooser(int requestCode) {
		String[] names = null;
		int[] usefulChannels = null;
		Intent intent = new Intent();
		CFG_ALARM_MSG_HANDLE cfg_alarm_msg_handle = this.shelterInfo.stuEventHandler;
		switch (requestCode) {
		case 112: {
			usefulChannels = BitMaskUtils.maskToIndexes(cfg_alarm_msg_handle.dwSnapshot);
			names = this.channelNames;
			break;
		}
		}
		intent.putExtra("usefulChannel", usefulChannels);
		intent.putExtra("channelNames", names);
		intent.setClass(this, ChannelChooseActivity.class);
		this.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void bindViews() {
		TextView textView = (TextView)this.findViewById(R.id.title_center);
		textView.setText(R.string.remote_type_video_detect_blind);
		ImageView imageView = (ImageView)this.findViewById(R.id.title_left_image);
		imageView.setBackgroundResource(R.drawable.title_btn_back);
		imageView.setOnClickListener(this);
		ImageView imageView2 = (ImageView)this.findViewById(R.id.title_right_image);
		// The save button is hidden by default in the shared title bar.
		imageView2.setVisibility(View.VISIBLE);
		imageView2.setBackgroundResource(R.drawable.title_save_btn);
		imageView2.setOnClickListener(this);
		this.moreConfigLayout = (LinearLayout)this.findViewById(R.id.more_config_layout);
		this.channelChooseLayout = (RelativeLayout)this.findViewById(R.id.channel_choose_layout);
		this.channelChooseText = (TextView)this.findViewById(R.id.channel_choose_text);
		this.blindEnableLayout = (RelativeLayout)this.findViewById(R.id.blind_enable_layout);
		this.enableBtn = (ImageView)this.findViewById(R.id.enable_btn);
		this.moreConfigBtn = (ImageView)this.findViewById(R.id.more_config_btn);
		this.moreConfigBtnLayout = (RelativeLayout)this.findViewById(R.id.more_config_btn_layout);
		this.detectTimeLayout = (RelativeLayout)this.findViewById(R.id.detect_time_layout);
		View view = (RelativeLayout)this.findViewById(R.id.record_layout);
		this.recordEnableBtn = (ImageView)this.findViewById(R.id.record_enable_btn);
		this.recordChannelLayout = (RelativeLayout)this.findViewById(R.id.record_channel_layout);
		this.recordChannelText = (TextView)this.findViewById(R.id.record_channel_text);
		this.recordTimeLayout = (RelativeLayout)this.findViewById(R.id.record_time_layout);
		this.recordTimeText = (TextView)this.findViewById(R.id.record_time_text);
		this.alarmOutEnableLayout = (RelativeLayout)this.findViewById(R.id.alarmout_enable_layout);
		this.alarmOutEnableBtn = (ImageView)this.findViewById(R.id.alarmout_enable_btn);
		this.alarmOutChannelLayout = (RelativeLayout)this.findViewById(R.id.alarmout_channel_layout);
		this.alarmOutChannelText = (TextView)this.findViewById(R.id.alarmout_channel_text);
		this.alarmOutTimeLayout = (RelativeLayout)this.findViewById(R.id.alarmout_time_layout);
		this.alarmOutTimeText = (TextView)this.findViewById(R.id.alarmout_time_text);
		View view2 = this.findViewById(R.id.snapt_layout);
		this.snapEnableBtn = (ImageView)this.findViewById(R.id.snapt_enable);
		this.snapChannelLayout = this.findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		this.snapChannelText = (TextView)this.findViewById(R.id.snap_channel);
		// The snapshot channel row has its own listener instead of going through onClick, so it
		// opens the chooser without the shelterInfo null check the other rows use.
		this.snapChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BlindDetectConfigActivity.this.openSnapChannelChooser(112);
			}
		});
		this.channelChooseLayout.setOnClickListener(this);
		this.blindEnableLayout.setOnClickListener(this);
		this.blindEnableLayout.setOnClickListener(this);
		this.moreConfigBtnLayout.setOnClickListener(this);
		this.detectTimeLayout.setOnClickListener(this);
		view.setOnClickListener(this);
		this.recordChannelLayout.setOnClickListener(this);
		this.recordTimeLayout.setOnClickListener(this);
		this.alarmOutEnableLayout.setOnClickListener(this);
		this.alarmOutChannelLayout.setOnClickListener(this);
		this.alarmOutTimeLayout.setOnClickListener(this);
		view2.setOnClickListener(this);
	}

	private void exitPage() {
		this.finish();
		this.overridePendingTransition( R.anim.activity_right_back, R.anim.activity_left_back);
	}

	/**
	 * Clears the alarm-action rows and sets shelterInfo to null, which blocks later edits and
	 * saves. The blind-detect enable button and the channel label are left as they were.
	 */
	private void resetViews() {
		this.shelterInfo = null;
		this.recordEnableBtn.setSelected(false);
		this.recordChannelText.setText("");
		this.recordTimeText.setText("");
		this.alarmOutEnableBtn.setSelected(false);
		this.alarmOutChannelText.setText("");
		this.alarmOutTimeText.setText("");
		this.snapEnableBtn.setSelected(false);
	}

	private void refreshViews() {
		// The channel label always comes from channelNum, even when there is no config to show.
		this.channelChooseText.setText(this.joinChannelNames(new int[]{this.channelNum}, this.channelNames));
		if (this.shelterInfo == null) {
			this.resetViews();
		} else {
			if (this.shelterInfo.bEnable) {
				this.enableBtn.setSelected(true);
			} else {
				this.enableBtn.setSelected(false);
			}
			String string = this.getString(R.string.remote_second);
			CFG_ALARM_MSG_HANDLE cfg_alarm_msg_handle = this.shelterInfo.stuEventHandler;
			this.recordEnableBtn.setSelected(cfg_alarm_msg_handle.bRecordEnable);
			int recordMask[] = BitMaskUtils.maskToIndexes(cfg_alarm_msg_handle.dwRecordMask);
			String channelNames = this.joinChannelNames(recordMask, this.channelNames);
			this.recordChannelText.setText(channelNames);
			String recordLatch = String.valueOf(cfg_alarm_msg_handle.nRecordLatch) + string;
			this.recordTimeText.setText(recordLatch);
			// With no alarm-out channels, all three alarm-out rows are hidden. Nothing in this
			// class shows them again, so a later channel that has alarm outputs still shows them
			// hidden.
			if (this.alarmOutChannelNames.length == 0) {
				this.alarmOutEnableLayout.setVisibility(View.GONE);
				this.alarmOutTimeLayout.setVisibility(View.GONE);
				this.alarmOutChannelLayout.setVisibility(View.GONE);
			} else {
				this.alarmOutEnableBtn.setSelected(cfg_alarm_msg_handle.bAlarmOutEn);
				int[] alarmOutMask = BitMaskUtils.maskToIndexes(cfg_alarm_msg_handle.dwAlarmOutMask);
				String alarmOutNames = this.joinChannelNames(alarmOutMask, this.alarmOutChannelNames);
				this.alarmOutChannelText.setText(alarmOutNames);
				String alarmOutLatch = String.valueOf(cfg_alarm_msg_handle.nAlarmOutLatch) + string;
				this.alarmOutTimeText.setText(alarmOutLatch);
			}
			this.showSnapChannels(BitMaskUtils.maskToIndexes(cfg_alarm_msg_handle.dwSnapshot));
			this.snapEnableBtn.setSelected(cfg_alarm_msg_handle.bSnapshotEn);
			// A one-channel device has nothing to choose, so the channel pickers are hidden. As
			// with the alarm-out rows, they are never made visible again here.
			if (this.channelNames.length == 1) {
				this.channelChooseLayout.setVisibility(View.GONE);
				this.recordChannelLayout.setVisibility(View.GONE);
				this.alarmOutChannelLayout.setVisibility(View.GONE);
				this.snapChannelLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The button's own selected state is the source of truth. The inverted value is shown first
	 * and then handed to BlindDetectManager together with shelterInfo.
	 */
	private void toggleBlindEnable() {
		if (this.shelterInfo != null) {
			boolean selected = !this.enableBtn.isSelected();
			this.enableBtn.setSelected(selected);
			BlindDetectManager.getInstance().setEnable(this.shelterInfo, selected);
		}
	}

	/**
	 * Only shows or hides the extra settings panel; nothing is written to the config.
	 */
	private void toggleMoreConfig() {
		if (this.shelterInfo != null) {
			if (this.moreConfigBtn.isSelected()) {
				this.moreConfigBtn.setSelected(false);
				this.moreConfigLayout.setVisibility(View.GONE);
			} else {
				this.moreConfigBtn.setSelected(true);
				this.moreConfigLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	// Passes the 7 days x 6 sections as "mask HH:mm:ss-HH:mm:ss" strings
	private void openDetectTimeSetting() {
		if (this.shelterInfo != null) {
			ArrayList<String> arrayList = new ArrayList<String>();
			CFG_TIME_SECTION timeSections[][] = this.shelterInfo.stuTimeSection;
			// Sections are flattened row-major, 6 per day, so day i section j is at index i*6+j.
			// onActivityResult reads them back with the same order. Locale.US keeps the digits
			// ASCII so parseTimeSection can parse them again.
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 6; j++) {
					String string = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
							timeSections[i][j].dwRecordMask,
							timeSections[i][j].nBeginHour,
							timeSections[i][j].nBeginMin,
							timeSections[i][j].nBeginSec,
							timeSections[i][j].nEndHour,
							timeSections[i][j].nEndMin,
							timeSections[i][j].nEndSec);
					arrayList.add(string);
				}
			}
			Intent intent = new Intent();
			intent.setClass(this, DetectShowActivity.class);
			intent.putStringArrayListExtra("time", arrayList);
			this.startActivityForResult(intent, 103);
			this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
		}
	}

	private void toggleRecordEnable() {
		if (this.shelterInfo != null) {
			boolean selected = !this.recordEnableBtn.isSelected();
			this.recordEnableBtn.setSelected(selected);
			BlindDetectManager.getInstance().setRecordEnable(this.shelterInfo, selected);
		}
	}

	private void toggleAlarmOutEnable() {
		if (this.shelterInfo != null) {
			boolean selected = !this.alarmOutEnableBtn.isSelected();
			this.alarmOutEnableBtn.setSelected(selected);
			BlindDetectManager.getInstance().setAlarmOutEnable(this.shelterInfo, selected);
		}
	}

	private void toggleSnapEnable() {
		if (this.shelterInfo != null) {
			boolean selected = !this.snapEnableBtn.isSelected();
			this.snapEnableBtn.setSelected(selected);
			BlindDetectManager.getInstance().setSnapshotEnable(this.shelterInfo, selected);
		}
	}

	/**
	 * The saving flag makes repeated taps on save no-ops until onSetResult runs. A null config is
	 * never sent.
	 */
	private void saveConfig() {
		if (this.shelterInfo != null) {
			if (this.saving) {
				return;
			}
			this.saving = true;
			this.showProgress(R.string.common_msg_save_cfg, false);
			BlindDetectManager.getInstance().saveConfig(this.device, this.channelNum, this.shelterInfo, this);
		}
	}

	@Override
	public void onSetResult(int result) {
		// Zero means success. One specific code adds the no-permission text in front of the
		// provider's error message; any other code shows the error message alone.
		if (result == 0) {
			this.showToastRes(R.string.common_msg_save_cfg_success, 20000);
		} else if (result == -2147483623) {
			String errorText = ProviderLocator.getMainProvider().getErrorMessage(this, 60005, "");
			String info = this.getString(R.string.common_msg_no_permission) + "," + errorText;
			this.showToast(info, 0);
		} else {
			String errorText = ProviderLocator.getMainProvider().getErrorMessage(this, 60005, "");
			this.showToast(errorText, 0);
		}
		this.hideProgress();
		// Cleared after the progress is hidden so the next save tap is accepted.
		this.saving = false;
	}

	@Override
	public void onQueryResult(int result, LoginHandle loginHandle, int alarmOutChannelCount, CFG_SHELTER_INFO shelterInfo) {
		// A result for an activity that is already finishing only dismisses the progress dialog;
		// the views are not touched.
		if (this.isFinishing()) {
			this.hideProgress();
			return;
		}
		// The config and alarm-out count are replaced before result is checked. A failed query
		// then passes to resetViews, which sets shelterInfo back to null.
		this.shelterInfo = shelterInfo;
		this.alarmOutChannelCount = alarmOutChannelCount;
		this.alarmOutChannelNames = new String[this.alarmOutChannelCount];
		for (int i = 0; i < this.alarmOutChannelCount; i++) {
			String string = this.getString(R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
			this.alarmOutChannelNames[i] = string;
		}
		if (result == 0) {
			this.refreshViews();
		} else {
			this.resetViews();
			String string = ProviderLocator.getMainProvider().getErrorMessage(this, 60004, "");
			this.showToast(string, 0);
		}
		this.hideProgress();
	}

	/**
	 * The base class hooks are left empty; all setup happens in onCreate.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A chooser or setting screen closed without returning data sends no intent, so the
		// current config is left unchanged.
		if (intent == null) {
			return;
		}
		CFG_ALARM_MSG_HANDLE cfg_alarm_msg_handle = null;
		// Switching channel drops local edits: the new channel's config
		// is queried and replaces shelterInfo in onQueryResult.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			this.showProgress(R.string.common_msg_get_cfg, false);
			this.channelNum = intent.getIntExtra("channelNum", 0);
			this.channelChooseText.setText(this.channelNames[this.channelNum]);
			BlindDetectManager.getInstance().requestConfig(this.device, this.channelNum, this);
		} else if (requestCode == 103 && resultCode == RESULT_OK) {
			ArrayList<String> stringArrayList = intent.getStringArrayListExtra("time");
			// Allocates a 7x6 array to receive the parsed sections. If the "time" extra is
			// missing, the array is passed on with every element still null.
			CFG_TIME_SECTION[][] cfg_time_section = (CFG_TIME_SECTION[][])Array.newInstance(CFG_TIME_SECTION.class, new int[]{7, 6});
			if (stringArrayList != null) {
				for (int i = 0; i < 7; ++i) {
					for (int j = 0; j < 6; ++j) {
					    // Day 2 section 3 reads entry 2*6+3 = 15, the same flat order
					    // openDetectTimeSetting used.
					    String str = stringArrayList.get(i * 6 + j);
						cfg_time_section[i][j] = this.parseTimeSection(str);
					}
				}
			}
			BlindDetectManager.getInstance().setTimeSection(this.shelterInfo, cfg_time_section);
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			// The returned selection replaces the record mask and redraws the label from the same
			// indexes.
			int usefulChannels[] = intent.getIntArrayExtra("usefulChannel");
			BlindDetectManager.getInstance().setRecordMask(this.shelterInfo, usefulChannels);
			String string = this.joinChannelNames(usefulChannels, this.channelNames);
			this.recordChannelText.setText(string);
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			int usefulChannels[] = intent.getIntArrayExtra("usefulChannel");
			BlindDetectManager.getInstance().setAlarmOutMask(this.shelterInfo, usefulChannels);
			String alarmOutNames = this.joinChannelNames(usefulChannels, this.alarmOutChannelNames);
			this.alarmOutChannelText.setText(alarmOutNames);
		} else if (requestCode == 112 && resultCode == RESULT_OK) {
			if (intent != null) {
				cfg_alarm_msg_handle = this.shelterInfo.stuEventHandler;
				int usefulChannels[] = intent.getIntArrayExtra("usefulChannel");
				// The existing dwSnapshot is given to indexesToMask as its second argument along
				// with the new selection. abSnapshot is only set when at least one channel was
				// picked; an empty selection leaves abSnapshot unchanged.
				cfg_alarm_msg_handle.dwSnapshot = BitMaskUtils.indexesToMask(
						usefulChannels,
						cfg_alarm_msg_handle.dwSnapshot);
				if (usefulChannels.length > 0) {
					cfg_alarm_msg_handle.abSnapshot = true;
				}
				this.showSnapChannels(usefulChannels);
			}
		} else if (resultCode == RESULT_OK) {
			String string = this.getString(R.string.remote_second);
			int delay = 0;
			if (intent != null) {
				delay = intent.getIntExtra("delay", 0);
			}
			switch (requestCode) {
			case 108:
				// Code 108 is the record delay opened from record_time_layout; 109 below is the
				// alarm-out delay.
				this.recordTimeText.setText(delay + string);
				BlindDetectManager.getInstance().setRecordLatch(this.shelterInfo, delay);
				break;
			case 109:
				this.alarmOutTimeText.setText(delay + string);
				BlindDetectManager.getInstance().setAlarmOutLatch(this.shelterInfo, delay);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.title_left_image) {
			this.exitPage();
		} else if (id == R.id.title_right_image) {
			this.saveConfig();
		} else if (id == R.id.channel_choose_layout) {
			// Only the current channel is passed as selected. The result comes back under code 100
			// and starts a query for the chosen channel.
			this.openChannelChooser(100, this.channelNames, new int[]{this.channelNum}, 100);
		} else if (id == R.id.blind_enable_layout) {
			this.toggleBlindEnable();
		} else if (id == R.id.more_config_btn_layout) {
			this.toggleMoreConfig();
		} else if (id == R.id.detect_time_layout) {
			this.openDetectTimeSetting();
		} else if (id == R.id.record_layout) {
			this.toggleRecordEnable();
		} else if (id == R.id.record_channel_layout) {
			if (this.shelterInfo != null) {
				CFG_ALARM_MSG_HANDLE cfg_alarm_msg_handle = this.shelterInfo.stuEventHandler;
				int[] recordMask = BitMaskUtils.maskToIndexes(cfg_alarm_msg_handle.dwRecordMask);
				// Type -1 is used for both multi-select choosers here, record channels and
				// alarm-out channels, whose current masks are passed as the selection.
				this.openChannelChooser(-1, this.channelNames, recordMask, 101);
			}
		} else if (id == R.id.record_time_layout) {
			if (this.shelterInfo != null) {
				int delay = this.shelterInfo.stuEventHandler.nRecordLatch;
				String string = this.getString(R.string.remote_delay);
				// Record delay may range from 10 to 300, while the alarm-out delay below allows 0
				// to 300.
				this.openDelaySetting(108, delay, 10, 300, string);
			}
		} else if (id == R.id.alarmout_enable_layout) {
			this.toggleAlarmOutEnable();
		} else if (id == R.id.alarmout_channel_layout) {
			if (this.shelterInfo != null) {
				CFG_ALARM_MSG_HANDLE cfg_alarm_msg_handle = this.shelterInfo.stuEventHandler;
				int[] alarmOutMask = BitMaskUtils.maskToIndexes(cfg_alarm_msg_handle.dwAlarmOutMask);
				this.openChannelChooser(-1, this.alarmOutChannelNames, alarmOutMask, 102);
			}
		} else if (id == R.id.alarmout_time_layout) {
			if (this.shelterInfo != null) {
				int delay = this.shelterInfo.stuEventHandler.nAlarmOutLatch;
				String string = this.getString(R.string.remote_delay);
				this.openDelaySetting(109, delay, 0, 300, string);
			}
		} else if (id == R.id.snapt_layout) {
			this.toggleSnapEnable();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The provider is initialised before any view is built, because the result callbacks use
		// it for error messages.
		ProviderLocator.getMainProvider().init();
		this.setContentView(R.layout.device_module_blinddetect_config);
		// The order matters: refreshViews needs both the loaded config and the bound views, so
		// loadIntentData and bindViews must run first.
		this.loadIntentData();
		this.bindViews();
		this.refreshViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean handled;
		// Back uses exitPage so the reverse slide animation plays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exitPage();
			handled = true;
		} else {
			// Any other key keeps the base class behaviour.
			handled = super.onKeyDown(keyCode, keyEvent);
		}
		return handled;
	}
}
