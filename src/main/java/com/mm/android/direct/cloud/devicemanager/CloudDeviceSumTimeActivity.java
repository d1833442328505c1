/*
 * Lets the user edit the start and end of a summer-time period, given as "MM-dd HH:mm" strings,
 * and returns the edited pair to the caller. onCreate reads the from_time and to_time extras into
 * month, day, hour and minute fields. It then binds the views, hides the year column of both date
 * pickers, switches the time pickers to 24-hour mode and seeds the pickers and labels from those
 * fields. Each picker listener rewrites a Date kept for its end and refreshes that end's label.
 * SummerTimeClickListener receives the clicks and calls back through the DeviceDetailNavigator
 * methods, which toggle the picker panels, return the labels as the result or close the screen.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.devicemanager.presenter.SummerTimeClickListener;
import com.mm.android.direct.cloud.devicemanager.view.DeviceDetailNavigator;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudDeviceSumTimeActivity extends BaseActivity implements DeviceDetailNavigator {
	/**
	 * These hold the extras exactly as received; the labels show them until initTimePickers
	 * overwrites them with reformatted text.
	 */
	private String fromTimeRaw;
	private String toTimeRaw;
	private DatePicker fromDatePicker;
	private DatePicker toDatePicker;

	private TextView fromTimeLabel;
	private TextView toTimeLabel;
	/**
	 * The month is 1-based, as in the string, so it is reduced by one before it reaches Date or
	 * DatePicker.
	 */
	private int fromMonth;
	private int fromDay;
	private int fromHour;
	private int fromMinute;
	private int toMonth;
	private int toDay;
	private int toHour;
	private int toMinute;
	private RelativeLayout fromLayout;
	private RelativeLayout toLayout;
	private LinearLayout fromDateTimeLayout;
	private LinearLayout toDateTimeLayout;
	private SummerTimeClickListener presenter;

	/**
	 * Each flag is true while its picker panel is hidden; openDeviceDetail keeps both flags in
	 * step with the visibility it sets.
	 */
	private boolean isFromLayoutGone = true;
	private boolean isToLayoutGone = true;

	/**
	 * The stored period carries only month and day, so the year column is hidden. On API 21 and
	 * later the method looks up the framework's "year" view id and hides that child if it is
	 * found. On API 14 to 20 it reads the private mYearSpinner field by reflection, and on older
	 * releases mYearPicker. A missing field or denied access is only printed, and the year then
	 * stays visible.
	 */
	private void hideYearField(DatePicker picker) {
		Class pickerClass = picker.getClass();
		Field yearField = null;
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				int yearSpinnerId = Resources.getSystem().getIdentifier(
						"year", "id", "android");
				if (yearSpinnerId != 0) {
					View yearSpinner = picker
							.findViewById(yearSpinnerId);
					if (yearSpinner != null) {
						yearSpinner.setVisibility(View.GONE);
					}
				}
			} else if (Build.VERSION.SDK_INT >= 14) {
				yearField = pickerClass.getDeclaredField("mYearSpinner");
			} else {
				yearField = pickerClass.getDeclaredField("mYearPicker");
			}

			if (yearField != null) {
				yearField.setAccessible(true);
				View yearView = (View) yearField.get(picker);
				yearView.setVisibility(View.GONE);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits each string on the space, then splits the date on "-" and the time on ":". For
	 * example, "03-25 02:00" gives month 3, day 25, hour 2 and minute 0. A null string, a missing
	 * part or a non-numeric part throws, and nothing here catches it, so onCreate fails.
	 */
	private void parseTimeRange(String from, String to) {

		String[] fromArr = from.split(" ");
		String[] fromDateArr = fromArr[0].split("-");
		String[] fromTimeArr = fromArr[1].split(":");
		fromMonth = Integer.parseInt(fromDateArr[0]);
		fromDay = Integer.parseInt(fromDateArr[1]);
		fromHour = Integer.parseInt(fromTimeArr[0]);
		fromMinute = Integer.parseInt(fromTimeArr[1]);

		String[] toArr = to.split(" ");
		String[] toDateArr = toArr[0].split("-");
		String[] toTimeArr = toArr[1].split(":");
		toMonth = Integer.parseInt(toDateArr[0]);
		toDay = Integer.parseInt(toDateArr[1]);
		toHour = Integer.parseInt(toTimeArr[0]);
		toMinute = Integer.parseInt(toTimeArr[1]);
	}

	/**
	 * This must run before bindViews, which shows the raw strings and attaches the presenter as
	 * the click listener. The presenter is given this activity for both of its arguments.
	 */
	private void readIntentTimes() {
		fromTimeRaw = this.getIntent().getStringExtra("from_time");
		toTimeRaw = this.getIntent().getStringExtra("to_time");
		parseTimeRange(fromTimeRaw, toTimeRaw);
		presenter = new SummerTimeClickListener(this, this);
	}

	/**
	 * Looks up every view used later and routes clicks on the back image, the save image and both
	 * row layouts to the presenter. The pickers are only stored here; configurePickers and
	 * initTimePickers set them up.
	 */
	private void bindViews() {
		fromTimeLabel = (TextView) this.findViewById(R.id.summer_time_from_date);
		toTimeLabel = (TextView) this.findViewById(R.id.summer_time_to_date);
		fromTimeLabel.setText(fromTimeRaw);
		toTimeLabel.setText(toTimeRaw);
		TextView tvTitle = (TextView) this.findViewById(R.id.title_center);
		tvTitle.setText(R.string.cloud_add_device_summer_time);

		ImageView tvTitleLeft = (ImageView) this.findViewById(R.id.title_left_image);
		tvTitleLeft.setBackgroundResource(R.drawable.title_back_btn_s);
		tvTitleLeft.setOnClickListener(presenter);

		ImageView tvTitleRight = (ImageView) this.findViewById(R.id.title_right_image);
		tvTitleRight.setBackgroundResource(R.drawable.title_save_btn);
		tvTitleRight.setVisibility(View.VISIBLE);
		tvTitleRight.setOnClickListener(presenter);
		
		fromLayout = (RelativeLayout) this.findViewById(R.id.summer_time_from_layout);
		fromLayout.setOnClickListener(presenter);
		toLayout = (RelativeLayout) this.findViewById(R.id.summer_time_to_layout);
		toLayout.setOnClickListener(presenter);
		
		fromDateTimeLayout = (LinearLayout) this.findViewById(R.id.from_date_time_Layout);
		toDateTimeLayout = (LinearLayout) this.findViewById(R.id.to_date_time_Layout);
		fromDatePicker = (DatePicker) this.findViewById(R.id.from_date_picker);
		fromTimePicker = (TimePicker) this.findViewById(R.id.from_time_picker);
		toDatePicker = (DatePicker) this.findViewById(R.id.to_date_picker);
		toTimePicker = (TimePicker) this.findViewById(R.id.to_time_picker);
	}

	private TimePicker fromTimePicker;
	private TimePicker toTimePicker;

	/**
	 * Builds one Date per end from the parsed fields, formats it as "MM-dd HH:mm" for that end's
	 * label and seeds the pickers with the same values. The listeners capture that Date and its
	 * formatter, so each change keeps the fields it does not touch. The year is the current one,
	 * and the label format drops it.
	 */
	private void initTimePickers() {
		// 日期选择器
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		final Date fromDate = new Date();
		// 先将日期置为1，避免切换月份时溢出到下个月
		fromDate.setDate(1);
		// Date months are 0-based, so the parsed month is reduced by one; day, hour and minute are
		// then written over today's values.
		fromDate.setMonth(fromMonth-1);
		fromDate.setDate(fromDay);
		fromDate.setHours(fromHour);
		fromDate.setMinutes(fromMinute);
		final SimpleDateFormat fromFormat = new SimpleDateFormat("MM-dd HH:mm");
		final String fromText = fromFormat .format(fromDate);
		fromTimeLabel.setText(fromText);

		// DatePicker also takes a 0-based month, and the month its listener receives goes to
		// setMonth unchanged.
		fromDatePicker.init(currentYear, fromMonth-1, fromDay, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int month, int date) {
				// With the Date on 31 March, picking 30 April without the setDate(1) step would
				// make setMonth(3) give 31 April. That rolls to 1 May, and setDate(30) would then
				// leave 30 May.
				fromDate.setDate(1);
				fromDate.setMonth(month);
				fromDate.setDate(date);
				String text = fromFormat.format(fromDate);
				fromTimeLabel.setText(text);
			}
		});
		
		// 时间选择器
		fromTimePicker.setCurrentHour(fromHour);
		fromTimePicker.setCurrentMinute(fromMinute);
		// The listener is attached after the seeding calls, so those calls do not reach the label.
		fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				fromDate.setHours(hour);
				fromDate.setMinutes(minute);
				String strText = fromFormat.format(fromDate);
				fromTimeLabel.setText(strText);
			}
		});


		
		// The to end repeats the same steps with its own Date and formatter, so the two ends share
		// no state.
		final Date toDate = new Date();
		toDate.setDate(1);
		toDate.setMonth(toMonth-1);
		toDate.setDate(toDay);
		toDate.setHours(toHour);
		toDate.setMinutes(toMinute);
		final SimpleDateFormat toFormat = new SimpleDateFormat("MM-dd HH:mm");
		final String toText = toFormat.format(toDate);
		toTimeLabel.setText(toText);

		
		// 日期选择器
		toDatePicker.init(currentYear, toMonth-1, toDay, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int month, int date) {
				toDate.setDate(1);
				toDate.setMonth(month);
				toDate.setDate(date);
				String text = toFormat.format(toDate);
				toTimeLabel.setText(text);
			}
		});
		// 时间选择器
		toTimePicker.setCurrentHour(toHour);
		toTimePicker.setCurrentMinute(toMinute);
		toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				toDate.setHours(hour);
				toDate.setMinutes(minute);
				String text = toFormat.format(toDate);
				toTimeLabel.setText(text);
			}
		});
	}

	/**
	 * This needs the picker fields that bindViews fills and runs before initTimePickers seeds
	 * them. The 24-hour mode matches the HH in the label format.
	 */
	private void configurePickers() {
		hideYearField(fromDatePicker);
		hideYearField(toDatePicker);
		fromTimePicker.setIs24HourView(true);
		toTimePicker.setIs24HourView(true);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.device_settings_summer_time);// 在本Activity显示布局
		super.onCreate(bundle);

		// The order matters: readIntentTimes sets the strings and the presenter that bindViews
		// uses, and bindViews fills the picker fields that the last two steps use.
		readIntentTimes();
		bindViews();
		configurePickers();
		initTimePickers();
	}

	/**
	 * Returns the current text of both labels as beginSumTime and endSumTime with RESULT_OK, then
	 * closes. After initTimePickers has run, that text is in "MM-dd HH:mm" form.
	 */
	@Override
	public void refresh() {
		Intent intent = new Intent();
		intent.putExtra("beginSumTime", fromTimeLabel.getText().toString());
		intent.putExtra("endSumTime", toTimeLabel.getText().toString());
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Section 0 toggles the from panel and section 1 the to panel. Opening one panel hides the
	 * other and marks it hidden; closing a panel leaves the other untouched. Any other section
	 * does nothing.
	 */
	@Override
	public void openDeviceDetail(Context context, int section) {
		switch (section) {
			case 0:
				if (isFromLayoutGone){
					fromDateTimeLayout.setVisibility(View.VISIBLE);
					toDateTimeLayout.setVisibility(View.GONE);
					isFromLayoutGone = false;
					isToLayoutGone = true;
				}else{
					fromDateTimeLayout.setVisibility(View.GONE);
					isFromLayoutGone = true;
				}
				break;
			case 1:
				if (isToLayoutGone){
					fromDateTimeLayout.setVisibility(View.GONE);
					toDateTimeLayout.setVisibility(View.VISIBLE);
					isToLayoutGone = false;
					isFromLayoutGone = true;
				}else{
					toDateTimeLayout.setVisibility(View.GONE);
					isToLayoutGone = true;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void openChannel(String message, int type) {
		showErrorToast(message, type);
	}

	/**
	 * Closes without setting a result of its own.
	 */
	@Override
	public void clearCache() {
		finish();
	}

	/**
	 * Returns the from label's current text.
	 */
	@Override
	public String getDeviceSn() {
		return fromTimeLabel.getText().toString();
	}

	/**
	 * Returns the to label's current text.
	 */
	@Override
	public String getDeviceName() {
		return toTimeLabel.getText().toString();
	} 
}
