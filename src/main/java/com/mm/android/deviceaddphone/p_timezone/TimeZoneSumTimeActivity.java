/*
 * Edits the summer-time start and end, each with a date picker, a 24-hour time picker and a text
 * label. A SummerTimePresenter reads the launching Intent, sets up the pickers and pushes initial
 * values through showFormattedDate and showFormattedTime. Each picker listener writes into a
 * shared Date, formats it with the given SimpleDateFormat and puts the text in the label. Save
 * passes both label texts to the presenter, which can finish through showDatePicker, returning
 * them as "beginSumTime" and "endSumTime". The contract's year, month, date and time names are
 * reused: showYear and showMonth toggle the start and end picker containers.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.deviceaddbase.contract.DatePickerContract;
import com.mm.android.deviceaddbase.presenter.SummerTimePresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 夏令时设置界面
 */
public class TimeZoneSumTimeActivity<T extends DatePickerContract.Presenter> extends
        BaseMvpActivity<T>
        implements View.OnClickListener, DatePickerContract.View2 {

    private TextView fromDateText;
    private TextView toDateText;

    private RelativeLayout fromDateLayout;
    private RelativeLayout toDateLayout;

    private DatePicker fromDatePicker;
    private LinearLayout fromDateTimeLayout;
    private TimePicker fromTimePicker;

    private DatePicker toDatePicker;
    private LinearLayout toDateTimeLayout;
    private TimePicker toTimePicker;

    /**
     * Needs both the pickers from initListeners and the presenter from initData; it runs after
     * handleIntent and before confirm.
     */
    private void initPickers() {
        presenter.initDatePicker(fromDatePicker);
        presenter.initDatePicker(toDatePicker);
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);
    }

    @Override
    public void showDatePicker() {
        // Despite its name, this returns both label texts to the caller and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("beginSumTime", fromDateText.getText().toString());
        intent.putExtra("endSumTime", toDateText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showYear(int visibility) {
        // The presenter controls the start picker block's visibility through this method.
        fromDateTimeLayout.setVisibility(visibility);
    }

    @Override
    public void showDate(String date) {
        fromDateText.setText(date);
    }

    @Override
    public void showFormattedDate(final SimpleDateFormat sdf, final Date date, int year, int month, int day, int hour, int minute) {
        // DatePicker months are zero-based, so a 1-based month from the presenter is shifted, e.g.
        // 3 (March) becomes 2.
        fromDatePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                // reset the day first so a long current day does not roll the month over
                date.setDate(1);
                // selectedMonth is already zero-based like Date.setMonth, so no conversion;
                // selectedYear is ignored and the Date keeps its year.
                date.setMonth(selectedMonth);
                date.setDate(selectedDay);
                // The date and time listeners share one Date, so the label always shows the latest
                // date and time together.
                String str = sdf.format(date);
                showDate(str);
            }
        });
        // The time is set before the listener is attached, so these initial values do not trigger
        // a label update.
        fromTimePicker.setCurrentHour(hour);
        fromTimePicker.setCurrentMinute(minute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int selectedHour, int selectedMinute) {
                // Only hour and minute change; seconds and the date part stay as they were in the
                // shared Date.
                date.setHours(selectedHour);
                date.setMinutes(selectedMinute);
                String str = sdf.format(date);
                showDate(str);
            }
        });
    }

    @Override
    public void showMonth(int visibility) {
        // The presenter controls the end picker block's visibility through this method.
        toDateTimeLayout.setVisibility(visibility);
    }

    @Override
    public void showTime(String time) {
        toDateText.setText(time);
    }

    @Override
    public void showFormattedTime(final SimpleDateFormat sdf, final Date date, int year, int month, int day, int hour, int minute) {
        // Same zero-based month shift as the start picker, e.g. 10 (October) becomes 9.
        toDatePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                // reset the day first so a long current day does not roll the month over
                date.setDate(1);
                // Month and day are written as for the start date; the year chosen in the picker
                // is not applied.
                date.setMonth(selectedMonth);
                date.setDate(selectedDay);
                String str = sdf.format(date);
                showTime(str);
            }
        });

        // Initial values are set before the listener is attached, as for the start picker.
        toTimePicker.setCurrentHour(hour);
        toTimePicker.setCurrentMinute(minute);
        toTimePicker.setOnTimeChangedListener(
                new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker picker, int selectedHour, int selectedMinute) {
                        // Updates the end Date's hour and minute and refreshes the end label.
                        date.setHours(selectedHour);
                        date.setMinutes(selectedMinute);
                        String str = sdf.format(date);
                        showTime(str);
                    }
                });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_settings_summer_time_phone);
    }

    @Override
    protected void initListeners() {
        fromDateText = (TextView) findViewById(R.id.summer_time_from_date);
        toDateText = (TextView) findViewById(R.id.summer_time_to_date);

        TextView viewById1 = (TextView) findViewById(R.id.title_center);
        viewById1.setText(R.string.cloud_add_device_summer_time);
        ImageView imageViewById1 = (ImageView) findViewById(R.id.title_left_image);
        imageViewById1.setBackgroundResource(R.drawable.title_btn_back);

        ImageView imageViewById2 = (ImageView) findViewById(R.id.title_right_image);
        imageViewById2.setBackgroundResource(R.drawable.title_save_btn);
        imageViewById2.setVisibility(View.VISIBLE);
        imageViewById2.setOnClickListener(this);
        imageViewById1.setOnClickListener(this);

        fromDateLayout = (RelativeLayout) findViewById(R.id.summer_time_from_layout);
        fromDateLayout.setOnClickListener(this);
        toDateLayout = (RelativeLayout) findViewById(R.id.summer_time_to_layout);
        toDateLayout.setOnClickListener(this);

        fromDateTimeLayout = (LinearLayout) findViewById(R.id.from_date_time_Layout);
        toDateTimeLayout = (LinearLayout) findViewById(R.id.to_date_time_Layout);

        fromDatePicker = (DatePicker) findViewById(R.id.from_date_picker);
        fromTimePicker = (TimePicker) findViewById(R.id.from_time_picker);
        toDatePicker = (DatePicker) findViewById(R.id.to_date_picker);
        toTimePicker = (TimePicker) findViewById(R.id.to_time_picker);
    }

    @Override
    protected void initData() {
        presenter = (T) new SummerTimePresenter<>(this);
    }

    @Override
    protected void initEvents() {
        // The Intent is handled first so the presenter has its values before the pickers are set
        // up; confirm runs last, after both pickers are ready.
        presenter.handleIntent(getIntent());
        initPickers();
        presenter.confirm();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_image) {
            // Sends the label texts as shown, so unsaved picker moves are already reflected
            // through the listeners.
            presenter.formatDate(fromDateText.getText().toString(), toDateText.getText().toString());
        } else if (i == R.id.summer_time_from_layout) {
            // Index 0 stands for the start block and 1 for the end block.
            presenter.onYearSelected(0);
        } else if (i == R.id.summer_time_to_layout) {
            presenter.onYearSelected(1);
        }
    }

}
