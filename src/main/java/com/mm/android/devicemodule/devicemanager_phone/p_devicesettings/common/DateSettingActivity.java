/*
 * Edits one start–end time period with two 24-hour pickers. The caller passes the period as "time"
 * with a slot "index". Saving checks that the end is after the start, then returns the period as
 * "HH:mm:00-HH:mm:59" with the same index. onCreate calls setupViews before restoreTimeFromIntent
 * because the restore step writes into the pickers that setupViews finds.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;

import java.util.Locale;

public class DateSettingActivity extends BaseMvpActivity {
	private TimePicker startPicker;
    private TimePicker endPicker;
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	private int index;

	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
	private void initConfigManager() {
		ProviderLocator.getMainProvider().initConfig();
	}
	
	private void setupViews(){
		TextView titleTextView = (TextView) findViewById(R.id.title_center);
		titleTextView.setText(R.string.remote_detect_time);
		ImageView leftButton = (ImageView) findViewById(R.id.title_left_image);
		leftButton.setBackgroundResource(R.drawable.title_btn_back);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		startPicker = (TimePicker) findViewById(R.id.timePicker);
		startPicker.setIs24HourView(true);
        endPicker = (TimePicker)findViewById(R.id.timePicker2);
        endPicker.setIs24HourView(true);
		Button storeButton = (Button) findViewById(R.id.date_ok);
		storeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus commits a value still being typed into a picker before the
				// current hour and minute are read.
				startPicker.clearFocus();
                endPicker.clearFocus();
				startPicker.invalidate();
                endPicker.invalidate();
				startHour = startPicker.getCurrentHour();
				startMinute = startPicker.getCurrentMinute();
                endHour = endPicker.getCurrentHour();
                endMinute = endPicker.getCurrentMinute();
                if (!isEndAfterStart()){
                    showToastRes(R.string.pb_time_restrict, Toast.LENGTH_SHORT);
                    return;
                }
				Intent intent = new Intent();
				// Example: 8:05 to 17:30 gives "08:05:00-17:30:59". Fixed seconds make the period
				// cover the whole last minute.
				String time = String.format(Locale.US,"%02d:%02d:00-%02d:%02d:59",startHour,startMinute,endHour,endMinute);
				intent.putExtra("index", index);
				intent.putExtra("time", time);
				setResult(RESULT_OK, intent);
				closeActivity();
			}
		});
	}
	private void restoreTimeFromIntent(){
		try {
			// Read before parsing, so index is set even if the time string fails to parse.
			index = getIntent().getIntExtra("index", 0);
			String time = getIntent().getStringExtra("time");
			// Expects "HH:mm[:ss]-HH:mm[:ss]", e.g. "08:00:00-18:00:59" splits into start
			// "08:00:00" and end "18:00:59". Any parse failure, null included, is caught below and
			// the pickers keep their defaults.
			String[] times = time.split("-");
			String startTime = times[0];
            String endTime = times[1];
			String[] starts = startTime.split(":");
            String[] ends = endTime.split(":");
			startHour = Integer.valueOf(starts[0]);
			startMinute = Integer.valueOf(starts[1]);
            endHour = Integer.valueOf(ends[0]);
            endMinute = Integer.valueOf(ends[1]);
			startPicker.setCurrentHour(startHour);
			startPicker.setCurrentMinute(startMinute);
            endPicker.setCurrentHour(endHour);
            endPicker.setCurrentMinute(endMinute);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Strictly later on the same day: equal times fail, and a period over midnight such as
     * 22:00–06:00 gives hourChange -16 and fails.
     */
    private boolean isEndAfterStart(){
        int hourChange = endHour - startHour;
        int minuteChange = endMinute - startMinute;
        if ((hourChange) > 0) {
            return true;
        } else if ((hourChange) == 0 && minuteChange > 0){
            return true;
        }
        return false;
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
	protected void onCreate(Bundle savedInstanceState) {
		// The config is set up before super.onCreate, ahead of any base-class setup.
		initConfigManager();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_module_date_setting);
		setupViews();
		restoreTimeFromIntent();
	}
	@Override
	protected void initViews() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
