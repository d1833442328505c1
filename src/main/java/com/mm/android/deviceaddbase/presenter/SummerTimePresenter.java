/*
 * Edits a start and end time pair, each held as month, day, hour and minute with no year.
 * handleIntent reads both strings, splits them into fields and shows them. confirm rebuilds dates
 * in the current year from those fields and sends the formatted text to the view. formatDate opens
 * the date picker only if the one-hour rule holds, and initDatePicker hides the picker's year
 * column.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.mm.android.deviceaddbase.contract.DatePickerContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.logic.utility.TimeUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SummerTimePresenter<T extends DatePickerContract.View2> extends BasePresenter<T> implements DatePickerContract.Presenter {
    private String fromTime;
    private int fromMonth;
    private int fromDay;
    private int fromHour;
    private int fromMinute;
    private String toTime;
    private int toMonth;
    private int toDay;
    private int toHour;
    private int toMinute;
    /**
     * Each flag is true while the next tap on its index would open that panel, and opening one
     * panel resets the other's flag to true.
     */
    private boolean fromVisible = true;
    private boolean toVisible = true;

    public SummerTimePresenter(T view) {
        super(view);
    }

    /**
     * Each string is expected as "MM-dd HH:mm", so "03-29 02:00" gives month 3, day 29, hour 2 and
     * minute 0. A string without a space or with a non-numeric part throws rather than leaving the
     * fields unchanged.
     */
    private void parseTimes(String start, String end) {
        String[] fromTime = start.split(" ");
        String[] date = fromTime[0].split("-");
        String[] time = fromTime[1].split(":");
        fromMonth = Integer.parseInt(date[0]);
        fromDay = Integer.parseInt(date[1]);
        fromHour = Integer.parseInt(time[0]);
        fromMinute = Integer.parseInt(time[1]);

        String[] toTime = end.split(" ");
        String[] date1 = toTime[0].split("-");
        String[] time1 = toTime[1].split(":");
        toMonth = Integer.parseInt(date1[0]);
        toDay = Integer.parseInt(date1[1]);
        toHour = Integer.parseInt(time1[0]);
        toMinute = Integer.parseInt(time1[1]);
    }

    private boolean checkSummerTime(String fromTime, String toTime) {
        boolean flag = true;
        long f = TimeUtils.parseTimeMillis(fromTime);
        long t = TimeUtils.parseTimeMillis(toTime);

        // start and end have to lie more than one hour apart
        if (Math.abs(t - f) <= 60 * 60 * 1000L) {
            viewRef.get().showToastRes(R.string.cloud_add_device_settings_summertime_rule, 0);
            flag = false;
        }
        return flag;
    }

    @Override
    public void confirm() {
        // confirm reads the fields parsed in handleIntent, so handleIntent must have run first.
        // The year handed to the view is the current calendar year.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        Date date = new Date();
        // Date months are zero-based, hence the minus one; the day is reset to 1 before the month
        // is set so today's day cannot roll the date into the following month.
        date.setDate(1);
        date.setMonth(fromMonth - 1);
        date.setDate(fromDay);
        date.setHours(fromHour);
        date.setMinutes(fromMinute);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        String time = formatter.format(date);
        viewRef.get().showDate(time);
        viewRef.get().showFormattedDate(formatter, date, year, fromMonth, fromDay, fromHour, fromMinute);

        date = new Date();
        date.setDate(1);
        date.setMonth(toMonth - 1);
        date.setDate(toDay);
        date.setHours(toHour);
        date.setMinutes(toMinute);
        formatter = new SimpleDateFormat("MM-dd HH:mm");
        time = formatter.format(date);
        viewRef.get().showTime(time);
        viewRef.get().showFormattedTime(formatter, date, year, toMonth, toDay, toHour, toMinute);
    }

    @Override
    public void onYearSelected(int index) {
        // Index 0 opens the year panel and hides the month panel, or just hides the year panel if
        // it is already open. Index 1 does the same for the month panel, and any other index is
        // ignored.
        if (index == 0) {
            if (fromVisible) {
                viewRef.get().showYear(View.VISIBLE);
                viewRef.get().showMonth(View.GONE);

                fromVisible = false;
                toVisible = true;
            } else {
                viewRef.get().showYear(View.GONE);
                fromVisible = true;
            }

        } else if (index == 1) {
            if (toVisible) {
                viewRef.get().showYear(View.GONE);
                viewRef.get().showMonth(View.VISIBLE);

                toVisible = false;
                fromVisible = true;
            } else {
                viewRef.get().showMonth(View.GONE);
                toVisible = true;
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (null != intent) {
            fromTime = intent.getStringExtra("from_time");
            toTime = intent.getStringExtra("to_time");

            parseTimes(fromTime, toTime);

            viewRef.get().showDate(fromTime);
            viewRef.get().showTime(toTime);
        }
    }

    @Override
    public void initDatePicker(DatePicker datePicker) {
        Field f = null;
        Class cls = datePicker.getClass();

        try {
            // From Lollipop on, the year column is found by the framework's "year" view id. If
            // that id or view is absent, f stays null and nothing is hidden. Older releases reach
            // the private spinner field through reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int yearResId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (yearResId != 0) {
                    View yearPicker = datePicker.findViewById(yearResId);
                    if (yearPicker != null) {
                        yearPicker.setVisibility(View.GONE);
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                f = cls.getDeclaredField("mYearSpinner");
            } else {
                f = cls.getDeclaredField("mYearPicker");
            }

            if (f != null) {
                f.setAccessible(true);
                View Year = (View) f.get(datePicker);
                Year.setVisibility(View.GONE);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void formatDate(String fromTime, String toTime) {
        // A failed check has already shown the rule toast, so the picker simply stays closed.
        if(checkSummerTime(fromTime, toTime)) {
            viewRef.get().showDatePicker();
        }
    }
}
