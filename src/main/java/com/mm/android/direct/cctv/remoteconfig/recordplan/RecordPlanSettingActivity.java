/*
 * Edits one channel's weekly record config one weekday at a time: six rows per day, each with a
 * time range and three toggles (normal, motion, alarm) that write straight into
 * recordInfo.stuTimeSection[currentDay]. A toggle's state lives in its TextView tag, "on" or
 * "off", and updateRecordMask turns the three tags of a row into mask bits 4, 1 and 2. The day
 * picker (request 100) changes currentDay and clears the copy selection. The copy picker (101)
 * sets selectedDays, after which each edit is mirrored to those days by copyToSelectedDays. The
 * time picker (102) returns a "h:m:s-h:m:s" string that setTimeRange parses. Save sends the whole
 * config for channelNum through RecordTaskManager, and leaving hands recordInfo back to the
 * caller.
 */
package com.mm.android.direct.cctv.remoteconfig.recordplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.TimeSectionFormatter;
import com.mm.android.direct.gdmssphone.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.cctv.record.RecordTaskManager;
import com.mm.buss.cctv.record.SetRecordTask.SetRecordListener;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;

public class RecordPlanSettingActivity extends BaseActivity implements SetRecordListener {
	private Device device;
	/**
	 * The six view arrays are parallel and indexed by row 0 to 5, the same index as the second
	 * dimension of stuTimeSection.
	 */
	private View[] timeLayouts = new View[6];
	private TextView[] timeValues = new TextView[6];
	private TextView[] timeLabels = new TextView[6];
	private TextView[] normalChecks = new TextView[6];
	private TextView[] motionChecks = new TextView[6];
	private TextView[] alarmChecks = new TextView[6];
	/**
	 * The id tables list rows in the same order, so entry i of each belongs to row i.
	 */
	private static final int[] detectTimeLayoutIds = { R.id.detect_time1_layout, R.id.detect_time2_layout,
			R.id.detect_time3_layout, R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout };
	private static final int[] detectTimeIds = { R.id.detect_time1, R.id.detect_time2, R.id.detect_time3,
			R.id.detect_time4, R.id.detect_time5, R.id.detect_time6 };
	private static final int[] detectTimeTextIds = { R.id.detect_time1_text, R.id.detect_time2_text,
			R.id.detect_time3_text, R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text };
	private static final int[] normalCheckIds = { R.id.time1_normal, R.id.time2_normal, R.id.time3_normal,
			R.id.time4_normal, R.id.time5_normal, R.id.time6_normal };
	private static final int[] motionCheckIds = { R.id.time1_motion, R.id.time2_motion, R.id.time3_motion,
			R.id.time4_motion, R.id.time5_motion, R.id.time6_motion };
	private static final int[] alarmCheckIds = { R.id.time1_alarm, R.id.time2_alarm, R.id.time3_alarm,
			R.id.time4_alarm, R.id.time5_alarm, R.id.time6_alarm };
	private String[] weekNames;
	private int channelNum;
	private CFG_RECORD_INFO recordInfo;
	private RelativeLayout detectDateLayout;
	private TextView detectDateText;
	private View detectCopyLayout;
	private TextView detectCopyText;
	/**
	 * Day index 0 to 6 into both stuTimeSection and weekNames.
	 */
	private int currentDay;
	/**
	 * Null until the copy picker returns; emptied when the user switches day, so copies only ever
	 * target days chosen for the current day.
	 */
	private ArrayList<Integer> selectedDays;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils3.initAppEnvironment(this);
		setContentView(R.layout.record_plan_setting);
		initViews();
		readIntentData();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_center)).setText(R.string.remote_record);
		
		ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
		leftImg.setBackgroundResource(R.drawable.title_btn_back);
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithResult();
			}
		});
		
		ImageView rightImg = (ImageView) findViewById(R.id.title_right_image);
		rightImg.setBackgroundResource(R.drawable.title_save_btn);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		detectDateText = (TextView) findViewById(R.id.detect_date);
		detectDateLayout = (RelativeLayout) findViewById(R.id.detect_date_layout);
		detectDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDayPicker(currentDay);
			}
		});
		detectCopyText = (TextView) findViewById(R.id.detect_copy);
		detectCopyLayout = findViewById(R.id.detect_copy_layout);
		detectCopyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCopyDayPicker(currentDay);
			}
		});

		for (int i = 0; i < 6; i++) {
			timeLayouts[i] = findViewById(detectTimeLayoutIds[i]);
			timeValues[i] = (TextView) findViewById(detectTimeIds[i]);
			timeLabels[i] = (TextView) findViewById(detectTimeTextIds[i]);
			normalChecks[i] = (TextView) findViewById(normalCheckIds[i]);
			motionChecks[i] = (TextView) findViewById(motionCheckIds[i]);
			alarmChecks[i] = (TextView) findViewById(alarmCheckIds[i]);
			// Copied into a final local so each listener keeps its own row index.
			final int position = i;
			normalChecks[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order matters: the tag is flipped first, the mask is rebuilt from all three
					// tags of the row, then the day's updated sections are copied to the selected
					// days.
					toggleCheck((TextView) v);
					updateRecordMask(position);
					copyToSelectedDays();
				}
			});
			motionChecks[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCheck((TextView) v);
					updateRecordMask(position);
					copyToSelectedDays();
				}
			});
			alarmChecks[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCheck((TextView) v);
					updateRecordMask(position);
					copyToSelectedDays();
				}
			});
			// Appends the 1-based row number to the label text from the layout.
			timeLabels[i].setText(timeLabels[i].getText() + " " + (i + 1));
			timeLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's current text is passed as the picker's starting value; the new
					// range arrives later under request 102.
					String time = timeValues[position].getText().toString();
					openTimePicker(position, time);
					copyToSelectedDays();
				}
			});
		}
	}

	private void updateChecks(int index, CFG_TIME_SECTION dto) {
		// Bit 4 is normal, bit 1 motion and bit 2 alarm, matching updateRecordMask; any nonzero
		// bit means checked.
		setCheck(normalChecks[index], (dto.dwRecordMask & 4) != 0);
		setCheck(motionChecks[index], (dto.dwRecordMask & 1) != 0);
		setCheck(alarmChecks[index], (dto.dwRecordMask & 2) != 0);
	}

	private void setTimeRange(int index, String time) {
		// Expects exactly the "begin-end" form with three colon parts on each side; for example
		// "08:00:00-17:30:00" gives begin 8,0,0 and end 17,30,0. Another format throws here.
		String[] time1 = time.split("-");
		String[] begin = time1[0].split(":");
		String[] end = time1[1].split(":");
		recordInfo.stuTimeSection[currentDay][index].nBeginHour = Integer.valueOf(begin[0]);
		recordInfo.stuTimeSection[currentDay][index].nBeginMin = Integer.valueOf(begin[1]);
		recordInfo.stuTimeSection[currentDay][index].nBeginSec = Integer.valueOf(begin[2]);
		recordInfo.stuTimeSection[currentDay][index].nEndHour = Integer.valueOf(end[0]);
		recordInfo.stuTimeSection[currentDay][index].nEndMin = Integer.valueOf(end[1]);
		recordInfo.stuTimeSection[currentDay][index].nEndSec = Integer.valueOf(end[2]);
	}

	private void toggleCheck(TextView chk) {
		// A tag of "off" turns the box on and any other tag turns it off; the tag must already be
		// set, which showDay does for every row before any click can happen.
		boolean checked = chk.getTag().equals("off");
		setCheck(chk, checked);
	}

	private void setCheck(TextView chk, boolean checked) {
		// The tag and the drawable are always updated together, so the tag can be read back as the
		// box's state.
		chk.setTag(checked ? "on" : "off");
		chk.setCompoundDrawablesWithIntrinsicBounds(checked ? R.drawable.common_body_check_h
				: R.drawable.common_body_check_n, 0, 0, 0);
	}

	private void readIntentData() {
		int deviceId = getIntent().getIntExtra("deviceId", -1);
		device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
		channelNum = getIntent().getIntExtra("channelNum", 0);
		recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("time");
		weekNames = getResources().getStringArray(R.array.week_short);
		// Editing starts on the first entry of week_short.
		currentDay = 0;
		showDay(currentDay);
	}

	private void showDay(int day) {
		detectDateText.setText(weekNames[day]);
		// Only reads the section; it resets all six rows' tags and texts to the day's stored
		// values.
		CFG_TIME_SECTION[] daySections = recordInfo.stuTimeSection[day];
		for (int i = 0; i < 6; i++) {
			updateChecks(i, daySections[i]);
			CFG_TIME_SECTION time = daySections[i];
			timeValues[i].setText(TimeSectionFormatter.formatTimeSection(time));
		}
	}

	private void openTimePicker(int index, String time) {
		Intent intent = new Intent();
		intent.setClass(this, DateSettingActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("time", time);
		// Request 102; the result updates both the row text and the stored section.
		startActivityForResult(intent, 102);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * Returns the edited config with RESULT_OK whether or not it was saved. The caller's
	 * schedule therefore also shows unsaved edits.
	 */
	private void exitWithResult() {
		Intent intent = new Intent();
		intent.putExtra("time", recordInfo);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	private void updateRecordMask(int position) {
		// Reads the tags, not the drawables, as the state of each box.
		boolean normalOn = normalChecks[position].getTag().equals("on") ? true : false;
		boolean motionOn = motionChecks[position].getTag().equals("on") ? true : false;
		boolean alarmOn = alarmChecks[position].getTag().equals("on") ? true : false;
		CFG_TIME_SECTION section = recordInfo.stuTimeSection[currentDay][position];
		// Each bit is set or cleared on its own, so bits other than 1, 2 and 4 are kept; for
		// example mask 1 with normal ticked and motion still ticked becomes 5.
		if (motionOn) {
			section.dwRecordMask |= 1; // 表示移动侦测录像
		} else {
			section.dwRecordMask &= ~1;
		}
		if (alarmOn) {
			section.dwRecordMask |= 2; // 表示报警录像
		} else {
			section.dwRecordMask &= ~2;
		}
		if (normalOn) {
			section.dwRecordMask |= 4; // 表示常规录像
		} else {
			section.dwRecordMask &= ~4;
		}
	}

	private void saveConfig() {
		// The second showProgressDialog argument is false; the dialog is closed in onResult.
		showProgressDialog(R.string.common_msg_save_cfg, false);
		// Sends all seven days for channelNum, not just the day on screen.
		RecordTaskManager.getInstance().setRecord(device, channelNum, recordInfo, this);
	}

	private void openDayPicker(int currentDay) {
		Intent intent = new Intent();
		intent.setClass(this, WeekdayChooseActivity.class);
		ArrayList<Integer> chooseMap = new ArrayList<Integer>();
		// The current day is sent preselected under "usefulDays".
		chooseMap.add(currentDay);
		intent.putIntegerArrayListExtra("usefulDays", chooseMap);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * 复制到用户选中的星期
	 */
	private void copyToSelectedDays() {
		// For each selected day other than the current one, all six sections get the current day's
		// mask and times field by field, so the target days keep their own section objects. get(j)
		// is unboxed, so the comparison with currentDay is by value.
		if (selectedDays != null)
			for (int j = 0; j < selectedDays.size(); j++) {
				if (selectedDays.get(j) != currentDay)
					for (int i = 0; i < 6; i++) {
						recordInfo.stuTimeSection[selectedDays.get(j)][i].dwRecordMask = recordInfo.stuTimeSection[currentDay][i].dwRecordMask;
						recordInfo.stuTimeSection[selectedDays.get(j)][i].nBeginHour = recordInfo.stuTimeSection[currentDay][i].nBeginHour;
						recordInfo.stuTimeSection[selectedDays.get(j)][i].nBeginMin = recordInfo.stuTimeSection[currentDay][i].nBeginMin;
						recordInfo.stuTimeSection[selectedDays.get(j)][i].nBeginSec = recordInfo.stuTimeSection[currentDay][i].nBeginSec;
						recordInfo.stuTimeSection[selectedDays.get(j)][i].nEndHour = recordInfo.stuTimeSection[currentDay][i].nEndHour;
						recordInfo.stuTimeSection[selectedDays.get(j)][i].nEndMin = recordInfo.stuTimeSection[currentDay][i].nEndMin;
						recordInfo.stuTimeSection[selectedDays.get(j)][i].nEndSec = recordInfo.stuTimeSection[currentDay][i].nEndSec;
					}
			}
	}

	private void openCopyDayPicker(int currentDay) {
		Intent intent = new Intent();
		intent.setClass(this, WeekdayChooseActivity.class);
		// The current day goes under "index" and the result comes back as request 101.
		intent.putExtra("index", currentDay);
		intent.putExtra("type", 3);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void releaseDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onResult(int ret) {
		// 0 is success; a ret equal to that one constant gets the no-permission text plus message
		// 20003, and any other value gets message 20004.
		if (ret == 0) {
			showToast(R.string.common_msg_save_cfg_success, 20000);
		} else if (ret == -2147483623) {
			showErrorToast(getString(R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20003, this), 0);
		} else {
			showErrorToast(ErrorMessages.getErrorMessage(20004, this), 0);
		}
		dismissProgressDialog();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg1 == RESULT_OK && arg2 != null) {
			switch (arg0) {
			case 100:
				// The day picker returns the chosen day under the "channelNum" extra; it defaults
				// to day 0.
				currentDay = arg2.getIntExtra("channelNum", 0);
				detectDateText.setText(weekNames[currentDay]);
				// The previous copy selection belonged to the old day, so its label and list are
				// both cleared.
				detectCopyText.setText("");
				showDay(currentDay);
				if (selectedDays != null)
					selectedDays.clear();
				break;
			case 102: {
				int index = arg2.getIntExtra("index", 0);
				String time = arg2.getStringExtra("time");
				// The returned string is shown as is and then parsed into the section, then
				// mirrored to any selected days.
				timeValues[index].setText(time);
				setTimeRange(index, time);
				copyToSelectedDays();
			}
				break;
			case 101:
				// The new list replaces the old selection, its day names are shown separated by
				// spaces, and the current day is copied to them right away.
				selectedDays = arg2.getIntegerArrayListExtra("usefulDays");
				StringBuffer copyDaysStr = new StringBuffer();
				for (Integer day : selectedDays) {
					copyDaysStr.append(weekNames[day] + " ");
				}
				detectCopyText.setText(copyDaysStr.toString());
				copyToSelectedDays();
				break;
			}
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
			// Back goes through exitWithResult, so the caller gets the edited config back just as
			// with the title's back button.
			exitWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

}
