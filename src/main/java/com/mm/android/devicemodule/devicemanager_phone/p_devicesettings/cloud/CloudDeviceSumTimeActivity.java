/*
 * Lets the user pick a daylight-saving start and end, each as month, day, hour and minute, and
 * hands both back to the caller as "MM-dd HH:mm" text. onCreate reads the "from_time" and
 * "to_time" extras, parses them into the int fields, binds views with a SummerTimeClickListener as
 * the click handler, hides each DatePicker's year column and then seeds the pickers. Picker
 * listeners rewrite the two summary TextViews, which are the shared state that onSave,
 * getBeginTime and getEndTime read back. openTimePicker, onSave and onBack are the SummerTimeView
 * callbacks that toggle the picker panels and leave the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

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

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.presenter.SummerTimeClickListener;
import com.mm.android.devicemodule.devicemanager_base.view.SummerTimeView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 夏令时设置界面
 */
public class CloudDeviceSumTimeActivity extends BaseMvpActivity implements SummerTimeView {
    private LinearLayout fromDateTimeLayout, toDateTimeLayout;

    private TextView fromDateText, toDateText;

    private RelativeLayout fromTimeLayout, toTimeLayout;

    /**
     * True means the next openTimePicker call for that row shows its panel; showing one panel sets
     * the other flag back to true because that panel is hidden in the same step.
     */
    private boolean fromPanelVisible = true, toPanelVisible = true;

    private DatePicker fromDatePicker, toDatePicker;
    private TimePicker fromTimePicker, toTimePicker;

    /**
     * Raw extras as received; they fill the summary text only until initPickers replaces it with
     * the formatted value.
     */
    private String fromTime;
    private String toTime;

    private SummerTimeClickListener presenter;
    /**
     * Filled by parseTimeRange; months are 1-based here and become zero-based when passed to Date
     * and DatePicker.
     */
    private int fromMonth;
    private int fromDay;
    private int fromHour;
    private int fromMinute;
    private int toMonth;
    private int toDay;
    private int toHour;
    private int toMinute;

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

    /* 21以上通过系统资源id查找年份控件，否则通过反射获取年份控件 */
    @SuppressWarnings("rawtypes")
    private void hideYearField(DatePicker picker) {
        Class pickerClass = picker.getClass();
        Field yearField = null;
        try {
            // From Lollipop on, the year column is found by the platform id "year"; if the id
            // resolves to 0 or the picker has no such view, yearField stays null and the year
            // stays visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int yearId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (yearId != 0) {
                    View yearView = picker.findViewById(yearId);
                    if (yearView != null) {
                        yearView.setVisibility(View.GONE);
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // getDeclaredField searches only the runtime class itself, so a DatePicker
                // subclass without this field throws NoSuchFieldException, which is caught below.
                yearField = pickerClass.getDeclaredField("mYearSpinner");
            } else {
                yearField = pickerClass.getDeclaredField("mYearPicker");
            }
            if (yearField != null) {
                yearField.setAccessible(true);
                ((View) yearField.get(picker)).setVisibility(View.GONE);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "MM-dd HH:mm"; for example "03-10 02:00" gives month 3, day 10, hour 2, minute 0. A
     * string without a space or without its '-' or ':' part throws ArrayIndexOutOfBoundsException,
     * and non-numeric parts throw NumberFormatException.
     */
    private void parseTimeRange(String fromTime, String toTime){
        String[] fromStrs = fromTime.split(" ");
        String[] fromDateStrs = fromStrs[0].split("-");
        String[] fromTimeStrs = fromStrs[1].split(":");
        fromMonth = Integer.parseInt(fromDateStrs[0]);
        fromDay = Integer.parseInt(fromDateStrs[1]);
        fromHour = Integer.parseInt(fromTimeStrs[0]);
        fromMinute = Integer.parseInt(fromTimeStrs[1]);

        String[] toStrs = toTime.split(" ");
        String[] toDateStrs = toStrs[0].split("-");
        String[] toTimeStrs = toStrs[1].split(":");
        toMonth = Integer.parseInt(toDateStrs[0]);
        toDay = Integer.parseInt(toDateStrs[1]);
        toHour = Integer.parseInt(toTimeStrs[0]);
        toMinute = Integer.parseInt(toTimeStrs[1]);
    }

    /**
     * Must run before bindViews, which shows these strings and registers the presenter created
     * here as click listener.
     */
    private void readArguments() {
        fromTime = getIntent().getStringExtra("from_time");
        toTime = getIntent().getStringExtra("to_time");
        parseTimeRange(fromTime, toTime);
        presenter = new SummerTimeClickListener(this, this);
    }

    private void bindViews() {
        fromDateText = (TextView) findViewById(R.id.summer_time_from_date);
        toDateText = (TextView) findViewById(R.id.summer_time_to_date);
        // Temporary text; initPickers overwrites it with the value re-formatted from the parsed
        // fields.
        fromDateText.setText(fromTime);
        toDateText.setText(toTime);

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.cloud_add_device_summer_time);

        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_back_btn_s);
        backBtn.setOnClickListener(presenter);

        ImageView saveBtn = (ImageView) findViewById(R.id.title_right_image);
        saveBtn.setBackgroundResource(R.drawable.title_save_btn);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(presenter);

        fromTimeLayout = (RelativeLayout) findViewById(R.id.summer_time_from_layout);
        fromTimeLayout.setOnClickListener(presenter);
        toTimeLayout = (RelativeLayout) findViewById(R.id.summer_time_to_layout);
        toTimeLayout.setOnClickListener(presenter);
        fromDateTimeLayout = (LinearLayout) findViewById(R.id.from_date_time_Layout);
        toDateTimeLayout = (LinearLayout) findViewById(R.id.to_date_time_Layout);

        fromDatePicker = (DatePicker) findViewById(R.id.from_date_picker);
        fromTimePicker = (TimePicker) findViewById(R.id.from_time_picker);
        toDatePicker = (DatePicker) findViewById(R.id.to_date_picker);
        toTimePicker = (TimePicker) findViewById(R.id.to_time_picker);
    }

    /**
     * Each Date starts from "now" and keeps the current year, which the text format never shows.
     * Month is stored zero-based, so month 3 is passed as 2. The day is reset to 1 before the
     * month is set, so today's day of month cannot roll the month over.
     */
    private void initPickers() {
        // The year only seeds DatePicker.init; the year column is hidden, so only month and day
        // can be chosen.
        Calendar calendar = Calendar.getInstance();
        final int currYear = calendar.get(Calendar.YEAR);
        final Date fromDate = new Date();
        fromDate.setDate(1);
        fromDate.setMonth(fromMonth - 1);
        fromDate.setDate(fromDay);
        fromDate.setHours(fromHour);
        fromDate.setMinutes(fromMinute);
        final SimpleDateFormat fromFormat = new SimpleDateFormat("MM-dd HH:mm");
        String fromTextTemp = fromFormat.format(fromDate);
        fromDateText.setText(fromTextTemp);
        // The listener shares fromDate with the time listener, so a date edit keeps the chosen
        // hour and minute, and the other way round.
        fromDatePicker.init(currYear, fromMonth - 1, fromDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromDate.setMonth(monthOfYear);
                fromDate.setDate(dayOfMonth);
                String fromText = fromFormat.format(fromDate);
                fromDateText.setText(fromText);
            }
        });
        // The time listener is attached after these calls, so seeding the hour and minute does not
        // trigger a text rewrite.
        fromTimePicker.setCurrentHour(fromHour);
        fromTimePicker.setCurrentMinute(fromMinute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                fromDate.setHours(hourOfDay);
                fromDate.setMinutes(minute);
                String fromText = fromFormat.format(fromDate);
                fromDateText.setText(fromText);
            }
        });
        // Same steps as for the start: e.g. "10-27 03:00" sets month index 9, day 27, 03:00 and
        // shows "10-27 03:00".
        final Date toDate = new Date();
        toDate.setDate(1);
        toDate.setMonth(toMonth - 1);
        toDate.setDate(toDay);
        toDate.setHours(toHour);
        toDate.setMinutes(toMinute);
        final SimpleDateFormat toFormat = new SimpleDateFormat("MM-dd HH:mm");
        String toTextTemp = toFormat.format(toDate);
        toDateText.setText(toTextTemp);
        toDatePicker.init(currYear, toMonth - 1, toDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toDate.setMonth(monthOfYear);
                toDate.setDate(dayOfMonth);
                String toText = toFormat.format(toDate);
                toDateText.setText(toText);
            }
        });
        toTimePicker.setCurrentHour(toHour);
        toTimePicker.setCurrentMinute(toMinute);
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                toDate.setHours(hourOfDay);
                toDate.setMinutes(minute);
                String toText = toFormat.format(toDate);
                toDateText.setText(toText);
            }
        });
    }

    private void configurePickers() {
        hideYearField(fromDatePicker);
        hideYearField(toDatePicker);

        // 24-hour mode keeps the picker's hour range 0–23, matching the HH field of the summary
        // format.
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_module_device_settings_summer_time);
        super.onCreate(savedInstanceState);
        // Order matters: parsed fields and presenter first, then views, then picker setup, and
        // initPickers last because it needs both the parsed fields and the bound pickers.
        readArguments();
        bindViews();
        configurePickers();
        initPickers();
    }

    @Override
    public void showMessage(String content, int type) {
        showToastInfo(content, type);
    }

    /**
     * Type 0 is the start row, type 1 the end row, and any other value does nothing. Starting with
     * both flags true: type 0 shows the start panel and hides the end one; type 0 again hides it;
     * type 1 while the start panel is open hides it and shows the end panel.
     */
    @Override
    public void openTimePicker(Context context, int type) {
        switch (type) {
            case 0: // 开始时间
                if (fromPanelVisible) {
                    fromDateTimeLayout.setVisibility(View.VISIBLE);
                    toDateTimeLayout.setVisibility(View.GONE);
                    fromPanelVisible = false;
                    toPanelVisible = true;
                } else {
                    fromDateTimeLayout.setVisibility(View.GONE);
                    fromPanelVisible = true;
                }
                break;

            case 1: // 结束时间
                if (toPanelVisible) {
                    fromDateTimeLayout.setVisibility(View.GONE);
                    toDateTimeLayout.setVisibility(View.VISIBLE);
                    toPanelVisible = false;
                    fromPanelVisible = true;
                } else {
                    toDateTimeLayout.setVisibility(View.GONE);
                    toPanelVisible = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the summary texts as shown, under "beginSumTime" and "endSumTime" with RESULT_OK.
     */
    @Override
    public void onSave() {
        Intent intent = new Intent();
        intent.putExtra("beginSumTime", fromDateText.getText().toString());
        intent.putExtra("endSumTime", toDateText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No result is set, so the caller receives RESULT_CANCELED and no data.
     */
    @Override
    public void onBack() {
        finish();
    }

    /**
     * Reads the same text that onSave returns, so it reflects every picker change made so far.
     */
    @Override
    public String getBeginTime() {
        return fromDateText.getText().toString();
    }

    @Override
    public String getEndTime() {
        return toDateText.getText().toString();
    }
}
