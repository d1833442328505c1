/*
 * Shows a weekly detection schedule and lets the user edit it on a settings screen. The schedule
 * arrives as a flat string list in the "time" extra. applyIntentTimes splits that list into seven
 * days of six entries, turns each enabled entry into a begin/end pair through parseTimeSpan, and
 * passes the day-keyed map to the detect view. The modify button sends the same list to
 * DetectSettingActivity, and an OK result from it replaces the list and redraws the view. Back,
 * from either the title button or the key, returns the current list with RESULT_OK and finishes.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DetectShowActivity extends BaseActivity
{
	private DetectView detectView;
	
	/**
	 * Flat schedule with at least 42 entries, where day i owns indices i*6 to i*6+5; the same list
	 * is sent to the settings screen and returned to the caller.
	 */
	private ArrayList<String> times;
	
	/**
	 * Keyed by the short weekday labels in day order; LinkedHashMap keeps that insertion order for
	 * the view.
	 */
	private LinkedHashMap<String, List<DevicePair>> timesByDay;
	
	// Entry format: "<enabled> hh:mm:ss-hh:mm:ss"; a disabled entry yields null
	private DevicePair parseTimeSpan(String timeSpanStr)
	{
		DevicePair devicePair = null;
		String[] strs = timeSpanStr.split(" ");
		
		// Any first token other than "0" counts as enabled, so "1 08:00:00-17:30:00" yields the
		// pair 8:00:00 to 17:30:00.
		final boolean selected = !strs[0].equals("0");
		
		if (selected)
		{
			String timeStr = strs[1];
			String[] timeStrs = timeStr.split("-");
			
			String beginTimeStr = timeStrs[0];
			// A missing field throws ArrayIndexOutOfBoundsException and a non-numeric one
			// NumberFormatException, and nothing here catches either.
			strs = beginTimeStr.split(":");
			final int beginHour = Integer.parseInt(strs[0]);
			final int beginMin = Integer.parseInt(strs[1]);
			final int beginSec = Integer.parseInt(strs[2]);
			TimeOfDay beginTime = new TimeOfDay(beginHour, beginMin, beginSec);
			
			String endTimeStr = timeStrs[1];
			strs = endTimeStr.split(":");
			final int endHour = Integer.parseInt(strs[0]);
			final int endMin = Integer.parseInt(strs[1]);
			final int endSec = Integer.parseInt(strs[2]);
			TimeOfDay endTime = new TimeOfDay(endHour, endMin, endSec);
			
			devicePair = new DevicePair(beginTime, endTime);
		}
		
		return devicePair;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result carrying data replaces the schedule; a cancelled edit leaves times and
		// the view unchanged, and the request code is not checked.
		if (resultCode == RESULT_OK && data != null)
		{
			applyIntentTimes(data);
		}
	}
	
	private void returnResult()
	{
		Intent intent = new Intent();
		intent.putStringArrayListExtra("time", times);
		setResult(RESULT_OK, intent);
		
		finish();
		
		// The transition is set after finish so that the closing animation applies to this exit.
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}
	
	private void applyIntentTimes(Intent data)
	{
		// If the extra is absent, times becomes null and the view keeps whatever it showed before.
		times = data.getStringArrayListExtra("time");
		
		if (times != null)
		{
			String[] weeks = getResources().getStringArray(R.array.week_short);
			
			timesByDay = new LinkedHashMap<String, List<DevicePair>>();
			// 7 days with 6 time spans each
			for (int i = 0; i < 7; i++)
			{
				List<DevicePair> daySpans = new ArrayList<DevicePair>();
				// For example, day i=2 reads indices 12 to 17; a list shorter than 42 entries
				// throws IndexOutOfBoundsException.
				int dayOffset = i * 6;
				for (int j = 0; j < 6; j++)
				{
					
					String time = times.get(dayOffset + j);
					DevicePair daySpan = parseTimeSpan(time);
					// Disabled entries are dropped, so a day can hold anywhere from zero to six
					// spans.
					if (daySpan != null)
					{
						daySpans.add(daySpan);
					}
				}
				
				timesByDay.put(weeks[i], daySpans);
			}
			
			detectView.setTimes(timesByDay);
		}
	}
	
	private void setupTitleBar()
	{
		TextView titleCenter = ((TextView) findViewById(R.id.title_center));
		titleCenter.setText(R.string.remote_detect_time);
		
		ImageView leftIv = (ImageView) findViewById(R.id.title_left_image);
		leftIv.setBackgroundResource(R.drawable.title_btn_back);
		leftIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				returnResult();
			}
		});
		
		ImageView rightIv = (ImageView) findViewById(R.id.title_right_image);
		rightIv.setBackgroundResource(R.drawable.title_btn_modify);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openSettings();
			}
		});
		
		// detectView is bound here, so this must run before applyIntentTimes, which writes to it.
		detectView = (DetectView) findViewById(R.id.detect_view);
	}
	
	private void openSettings()
	{
		Intent intent = new Intent();
		intent.setClass(this, DetectSettingActivity.class);
		intent.putStringArrayListExtra("time", times);
		// The edited list comes back through onActivityResult.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		CommonUtils3.initAppEnvironment(this);
		setContentView(R.layout.detect_show);
		
		setupTitleBar();
		
		Intent intent = getIntent();
		// The initial schedule is taken from the launching intent, through the same path as an
		// edit result.
		applyIntentTimes(intent);
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back hands the current schedule, including accepted edits, back to the caller.
			returnResult();
			break;
		
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
