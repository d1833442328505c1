/*
 * Edits a device's flash-light configuration, which arrives through the launching intent, and
 * sends it back through the shared ConfigEventDispatcher. onCreate registers the screen as the
 * dispatcher listener, reads the device and the CFG_FLASH_LIGHT object, builds the views and fills
 * them from the config. The weekday and time rows start chooser activities with request codes 100
 * and 101, and their replies are written into the first time section of each day. The enable
 * toggle only changes the in-memory config. The save button starts a "FlashLight" task whose
 * completion comes back in onResult, and onPause releases the listener once the screen is
 * finishing.
 */
package com.mm.android.direct.cctv.remoteconfig.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher.ConfigEventListener;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseActivity implements OnClickListener, ConfigEventListener {
	private Device device;
	private CFG_FLASH_LIGHT flashLightInfo;
	private ImageView enableButton;
	private String[] weekNames2;
	private TextView timeText;
	private TextView dateText;
	private RelativeLayout  timeLayout;
	private RelativeLayout dateLayout;
	/**
	 * Set while a save task is in flight so that repeated taps on save start only one task;
	 * onResult clears it.
	 */
	private boolean saving = false;
	
	/**
	 * Collects the indices 0 to 6 of the days whose first section has dwRecordMask 1, so the array
	 * needs seven rows with at least one entry each. For example, masks 1,0,1,0,0,0,0 give [0, 2].
	 */
	private ArrayList<Integer> getUsefulDays(CFG_TIME_SECTION[][] stuTimeSection) {
		ArrayList<Integer> listSelect = new ArrayList<Integer>();
		for (int i = 0; i < 7; i++) {
			if (stuTimeSection[i][0].dwRecordMask == 1) {
				listSelect.add(i);
			}
		}
		return listSelect;
	}
	
	private void initData() {
		// Registers with the dispatcher singleton so that the save result reaches onResult;
		// onPause clears this again.
		ConfigEventDispatcher.getInstance().setListener(this);
		// A missing extra gives -1, and that value is passed to the lookup unchanged.
		int deviceId = getIntent().getIntExtra("deviceId", -1);
		device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
		// This deserialized object is edited in place and sent as it is when the config is saved.
		flashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");
		weekNames2 = getResources().getStringArray(R.array.week_short);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title_center);
		title.setText(R.string.remote_type_alarm_light);
		ImageView leftButton = (ImageView) findViewById(R.id.title_left_image);
		leftButton.setBackgroundResource(R.drawable.title_btn_back);
		leftButton.setOnClickListener(this);
		ImageView rightButton = (ImageView) findViewById(R.id.title_right_image);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.title_save_btn);
		rightButton.setOnClickListener(this);
		
		enableButton = (ImageView) findViewById(R.id.enable_btn);
		findViewById(R.id.enable_layout).setOnClickListener(this);
		
		dateLayout = (RelativeLayout) findViewById(R.id.date_choose);
		dateText = (TextView) findViewById(R.id.date_text);
		dateLayout.setOnClickListener(this);
		
		timeLayout = (RelativeLayout) findViewById(R.id.time_choose);
		timeText = (TextView) findViewById(R.id.time_text);
		timeLayout.setOnClickListener(this);
	}
	
	private void refreshViews() {
		if (flashLightInfo != null) {
			dateText.setText(getDateSummary());
			enableButton.setSelected(flashLightInfo.bEnable);
			// Only day 0's first section is shown, because the time chooser writes the same start
			// and end into every day.
			String strSection = TimeUtils.formatTimeSection(flashLightInfo.stuTimeSection[0][0]);
			timeText.setText(strSection);
		}
	}
	
	/**
	 * Shared by the title back button and the back key so that both pair finish with the backward
	 * slide animations.
	 */
	private void exitActivity() {
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}
	
	/**
	 * The comma is skipped only after index 6, and a trailing comma is removed after the loop.
	 */
	private String getDateSummary() {
		// With masks set only on days 1 and 3, the loop builds weekNames2[1], comma,
		// weekNames2[3], comma, and the trim leaves weekNames2[1], comma, weekNames2[3]. With no
		// day set, the result is empty.
		StringBuffer buffer = new StringBuffer();
		if (flashLightInfo == null) {
			return buffer.toString();
		}
		for (int i = 0; i < 7; i++) {
			if (flashLightInfo.stuTimeSection[i][0].dwRecordMask == 1) {
				if (i == 6) {
					buffer.append(weekNames2[i]);
				} else {
					buffer.append(weekNames2[i] + getString(R.string.common_title_comma));
				}
			}
		}
		String comma = getString(R.string.common_title_comma);
		if (buffer.length() > 0 && buffer.toString().endsWith(comma)) {
			buffer.setLength(buffer.length() - comma.length());
		}
		return buffer.toString();
	}
	
	/**
	 * Flips the row state and bEnable together; nothing is sent until the save button is pressed.
	 */
	private void toggleEnable() {
		if (enableButton.isSelected()) {
			enableButton.setSelected(false);
			flashLightInfo.bEnable = false;
		} else {
			enableButton.setSelected(true);
			flashLightInfo.bEnable = true;
		}
	}
	
	private void openWeekdayChooser() {
		Intent intent = new Intent();
		// The set day indices go out under "usefulDays", the same key the reply is read from in
		// the request-code-100 branch of onActivityResult.
		intent.putIntegerArrayListExtra("usefulDays", getUsefulDays(flashLightInfo.stuTimeSection));
		intent.putExtra("type", 2);
		intent.setClass(this, WeekdayChooseActivity.class);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	private void openTimeChooser() {
		Intent intent = new Intent();
		// The displayed time goes out under "time", the same key the reply uses in the
		// request-code-101 branch.
		intent.putExtra("time", timeText.getText().toString());
		intent.setClass(this, DateSettingActivity.class);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	private void saveConfig() {
		if (saving) {
			return;
		}
		saving = true;
		showProgressDialog(R.string.common_msg_save_cfg, false);
		// Sends the whole edited object; the outcome arrives later in onResult, which dismisses
		// the progress dialog.
		ConfigEventDispatcher.getInstance().startNamedTask(device, 0, "FlashLight", flashLightInfo);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled reply or one without data leaves the config untouched.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			ArrayList<Integer> ret = data
					.getIntegerArrayListExtra("usefulDays");
			// 更新时间段状态
			for (int i = 0; i < 7; i++) {
				// Every day missing from the reply is cleared, so the reply fully replaces the
				// previous selection.
				if (ret.contains(i))
					flashLightInfo.stuTimeSection[i][0].dwRecordMask = 1;
				else
					flashLightInfo.stuTimeSection[i][0].dwRecordMask = 0;
			}
			
			dateText.setText(getDateSummary());
		} else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			// The reply is expected in the form "h:m:s-h:m:s"; a missing part or a non-numeric
			// field throws during indexing or in Integer.valueOf. For example, "08:00:00-18:30:00"
			// sets begin 8,0,0 and end 18,30,0.
			String timeStr = data.getStringExtra("time");
			timeText.setText(timeStr);
			String[] temp = timeStr.split("-");
			String startTimeStr = temp[0];
			String endTimeStr = temp[1];

			String[] startTimeArr = startTimeStr.split(":");
			String[] endTimeArr = endTimeStr.split(":");
			CFG_TIME_SECTION[][] timeSection = flashLightInfo.stuTimeSection;
			// The same range goes into the first section of all seven days, which is why
			// refreshViews reads day 0 alone.
			for (int i = 0; i < 7; i++) {
				// 更新开始时间
				timeSection[i][0].nBeginHour = Integer.valueOf(startTimeArr[0]);
				timeSection[i][0].nBeginMin = Integer.valueOf(startTimeArr[1]);
				timeSection[i][0].nBeginSec = Integer.valueOf(startTimeArr[2]);
				// 更新结束时间
				timeSection[i][0].nEndHour = Integer.valueOf(endTimeArr[0]);
				timeSection[i][0].nEndMin = Integer.valueOf(endTimeArr[1]);
				timeSection[i][0].nEndSec = Integer.valueOf(endTimeArr[2]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			exitActivity();
			break;
		case R.id.title_right_image:
			saveConfig();
			break;
		case R.id.enable_layout:
			toggleEnable();
			break;
		case R.id.date_choose:
			openWeekdayChooser();
			break;
		case R.id.time_choose:
			openTimeChooser();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils3.initAppEnvironment(this);
		setContentView(R.layout.flashlight_config);
		// initData and initViews must both run before refreshViews, which reads the config, the
		// week names and the view fields.
		initData();
		initViews();
		refreshViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The back key is consumed and routed through exitActivity so that it uses the same exit
		// animation as the title button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
    protected void onPause()  {
        // Released as the screen leaves, before the screen below resumes and takes the dispatcher.
        if (isFinishing()) {
            ConfigEventDispatcher.getInstance().setListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public void onResult(int result) {
		// Zero means success. Any other code shows one fixed message built from 20004, not from
		// result. The dialog is then dismissed and saving is cleared in both cases, so save can be
		// tapped again.
		if (result == 0) {
			onItemMoved(R.string.common_msg_save_cfg_success, 20000);
		} else {
			String errorStr = ErrorMessages.getErrorMessage(20004, this);
			this.showErrorToast(errorStr, 0);
		}
		dismissProgressDialog();
		saving = false;
	}

	/**
	 * Left empty: this screen takes its config from the intent and acts only on save results.
	 */
	@Override
	public void onResultWithValue(int result, int what, Object value) {
		
	}
}
