/*
 * Collects a date and a start/end time span from the user in two pages of one screen and returns
 * them to the caller as result extras. The first press of the OK button reads the DatePicker and
 * swaps it for the two TimePickers. The second press reads both pickers, rejects a span whose end
 * is not after its start, and returns year, 1-based month, day and both times with RESULT_OK. In
 * picture mode, set by the boolean extra "picture", the span defaults to the last ten minutes and
 * is held to at most ten minutes: first by listeners that move the opposite picker, and again when
 * OK is pressed.
 */
package com.mm.android.direct.gdmssphone;

import android.view.Window;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.io.UnsupportedEncodingException;

public class DateActivity extends BaseActivity
{
    private int year;
    private int month;
    private int day;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private DatePicker datePicker;
    private LinearLayout timeLayout;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    /**
     * Read once from the "picture" extra in onCreate. It decides the default span, whether the
     * linked picker listeners are attached, and whether OK clamps the span to ten minutes.
     */
    private boolean pictureMode;
    private TimePicker.OnTimeChangedListener startPickerListener;
    private TimePicker.OnTimeChangedListener endPickerListener;
    /**
     * A listener that does nothing. Each linked listener puts it on the other picker while moving
     * that picker, so the move does not fire that picker's own listener and push back.
     */
    private TimePicker.OnTimeChangedListener idleListener;

    /**
     * True only when the end is strictly later than the start on the same day, checked hours first
     * and minutes on a tie. For example, 10:30 to 10:30 gives false, 10:50 to 11:05 gives true
     * because the hour difference is 1, and 11:05 to 10:50 gives false.
     */
    private boolean isEndAfterStart()
    {
        int hourDistance = this.endHour - this.startHour;
        int minuteDistance = this.endMinute - this.startMinute;
        if ((hourDistance <= 0) && ((hourDistance != 0) || (minuteDistance <= 0))) {
            return false;
        }
        return true;
    }

    /**
     * Appends one "\b" character per missing byte so the string reaches 15 UTF-8 bytes. For
     * example, a 4-byte title gets 11 of them. A string of 15 or more bytes comes back unchanged.
     */
    private String getPaddedString(int id)
    {
        String str = getString(id);
        int paddingCount = 15;
        try
        {
            byte[] data = str.getBytes("UTF-8");
            paddingCount -= data.length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // No padding is added if the encoding fails.
            paddingCount = 0;
        }
        if (paddingCount > 0)
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < paddingCount; i++) {
                sb.append("\b");
            }
            return str + sb;
        }
        return str;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.date_widgets);

        this.pictureMode = getIntent().getBooleanExtra("picture", false);
        // Feature id 3 is the value of Window.FEATURE_LEFT_ICON, which is requested above before
        // setContentView, so this sets the left title icon.
        getWindow().setFeatureDrawableResource(3, android.R.drawable.ic_dialog_info);

        this.datePicker = ((DatePicker)findViewById(R.id.datePicker));
        this.timeLayout = ((LinearLayout)findViewById(R.id.time_layout));
        this.startTimePicker = ((TimePicker)findViewById(R.id.timePicker));
        this.startTimePicker.setIs24HourView(Boolean.valueOf(true));
        this.endTimePicker = ((TimePicker)findViewById(R.id.timePicker2));
        this.endTimePicker.setIs24HourView(Boolean.valueOf(true));

        this.startTimePicker.setFocusable(true);
        this.startTimePicker.setFocusableInTouchMode(true);
        this.endTimePicker.setFocusable(true);
        this.endTimePicker.setFocusableInTouchMode(true);

        this.startPickerListener = new TimePicker.OnTimeChangedListener()
        {
            // Keeps the end within ten minutes after the new start, counting both times in minutes
            // since midnight. For example, with end 10:30, moving start to 10:00 gives delt 30, so
            // end becomes 10:10. Moving start to 10:35 gives delt -5, so end jumps to 10:35. A
            // delt of 1 to 10 leaves end as it is.
            public void onTimeChanged(TimePicker view, int hour, int minute)
            {
                int lastEndTime = DateActivity.this.endTimePicker.getCurrentHour().intValue() * 60 + DateActivity.this.endTimePicker.getCurrentMinute().intValue();
                int startTime = hour * 60 + minute;

                int delt = lastEndTime - startTime;

                DateActivity.this.endTimePicker.setOnTimeChangedListener(DateActivity.this.idleListener);

                if (delt > 10)
                {
                    startTime += 10;
                    DateActivity.this.endTimePicker.setCurrentHour(Integer.valueOf(startTime / 60));
                    DateActivity.this.endTimePicker.setCurrentMinute(Integer.valueOf(startTime % 60));
                }
                else if (delt <= 0)
                {
                    DateActivity.this.endTimePicker.setCurrentHour(Integer.valueOf(hour));
                    DateActivity.this.endTimePicker.setCurrentMinute(Integer.valueOf(minute));
                }
                // Puts back the end picker's real listener after the silent update.
                DateActivity.this.endTimePicker.setOnTimeChangedListener(DateActivity.this.endPickerListener);
            }
        };
        this.endPickerListener = new TimePicker.OnTimeChangedListener()
        {
            // Mirror of the start listener. The start is pulled to ten minutes before a far end,
            // or to the end itself when the end falls on or before it. For example, end 11:00 with
            // start 10:00 gives delt 60, so start becomes 10:50.
            public void onTimeChanged(TimePicker view, int hour, int minute)
            {
                int endTime = hour * 60 + minute;
                int startLastTime = DateActivity.this.startTimePicker.getCurrentHour().intValue() * 60 + DateActivity.this.startTimePicker.getCurrentMinute().intValue();

                int delt = endTime - startLastTime;

                DateActivity.this.startTimePicker.setOnTimeChangedListener(DateActivity.this.idleListener);
                if (delt > 10)
                {
                    endTime -= 10;

                    DateActivity.this.startTimePicker.setCurrentHour(Integer.valueOf(endTime / 60));
                    DateActivity.this.startTimePicker.setCurrentMinute(Integer.valueOf(endTime % 60));
                }
                else if (delt <= 0)
                {
                    DateActivity.this.startTimePicker.setCurrentHour(Integer.valueOf(hour));
                    DateActivity.this.startTimePicker.setCurrentMinute(Integer.valueOf(minute));
                }
                DateActivity.this.startTimePicker.setOnTimeChangedListener(DateActivity.this.startPickerListener);
            }
        };
        this.idleListener = new TimePicker.OnTimeChangedListener()
        {
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
            }
        };
        try
        {
            Time now = new Time();
            now.setToNow();
            this.endTimePicker.setCurrentHour(Integer.valueOf(now.hour));
            // Default span is the past hour. At hour 0 it starts at midnight instead.
            this.startTimePicker.setCurrentHour(Integer.valueOf(Math.max(0, now.hour - 1)));
            if (now.hour == 0) {
                this.startTimePicker.setCurrentMinute(Integer.valueOf(0));
            }
            
            if (this.pictureMode)
            {
                // 600000 ms is ten minutes, so in picture mode the start shows the current time
                // minus ten minutes.
                now.set(now.toMillis(true) - 600000L);
                this.startTimePicker.setCurrentHour(Integer.valueOf(now.hour));
                this.startTimePicker.setCurrentMinute(Integer.valueOf(now.minute));
            }
            // The linked listeners are attached only after the defaults are set, so setting the
            // defaults does not trigger the ten-minute adjustment.
            if (this.pictureMode)
            {
                this.startTimePicker.setOnTimeChangedListener(this.startPickerListener);
                this.endTimePicker.setOnTimeChangedListener(this.endPickerListener);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Button ok = (Button)findViewById(R.id.date_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // This branch means the date page is still showing.
                if (DateActivity.this.datePicker.getVisibility() == View.VISIBLE)
                {
                    DateActivity.this.datePicker.setVisibility(View.GONE);
                    DateActivity.this.timeLayout.setVisibility(View.VISIBLE);
                    DateActivity.this.year = DateActivity.this.datePicker.getYear();
                    // DatePicker months count from 0, so 1 is added to store January as 1.
                    DateActivity.this.month = (DateActivity.this.datePicker.getMonth() + 1);
                    DateActivity.this.day = DateActivity.this.datePicker.getDayOfMonth();

                    DateActivity.this.setTitle(DateActivity.this.getPaddedString(R.string.pb_pick_time));
                }
                else
                {
                    // Clearing focus commits any value still being typed into a picker field
                    // before the getters read it.
                    DateActivity.this.startTimePicker.clearFocus();
                    DateActivity.this.endTimePicker.clearFocus();

                    DateActivity.this.startTimePicker.invalidate();
                    DateActivity.this.endTimePicker.invalidate();
                    DateActivity.this.startHour = DateActivity.this.startTimePicker.getCurrentHour().intValue();
                    DateActivity.this.startMinute = DateActivity.this.startTimePicker.getCurrentMinute().intValue();
                    DateActivity.this.endHour = DateActivity.this.endTimePicker.getCurrentHour().intValue();
                    DateActivity.this.endMinute = DateActivity.this.endTimePicker.getCurrentMinute().intValue();
                    // An invalid span reports pb_time_restrict through onItemMoved and stays on
                    // the time page without setting a result.
                    if (!DateActivity.this.isEndAfterStart())
                    {
                        DateActivity.this.onItemMoved(R.string.pb_time_restrict, 0);
                        return;
                    }
                    if (DateActivity.this.pictureMode)
                    {
                        // The span is clamped again here in minutes, so the ten-minute limit holds
                        // even if the pickers were set without the listeners firing. For example,
                        // 09:55 to 10:20 becomes 09:55 to 10:05.
                        int start = DateActivity.this.startHour * 60 + DateActivity.this.startMinute;
                        int end = DateActivity.this.endHour * 60 + DateActivity.this.endMinute;
                        if (end - start > 10)
                        {
                            end = start + 10;
                            DateActivity.this.endHour = (end / 60);
                            DateActivity.this.endMinute = (end % 60);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("year", DateActivity.this.year);
                    intent.putExtra("month", DateActivity.this.month);
                    intent.putExtra("day", DateActivity.this.day);

                    intent.putExtra("startHour", DateActivity.this.startHour);
                    intent.putExtra("startMinute", DateActivity.this.startMinute);
                    intent.putExtra("endHour", DateActivity.this.endHour);
                    intent.putExtra("endMinute", DateActivity.this.endMinute);

                    // Extras go out as ints: year, month (1 to 12), day, startHour, startMinute,
                    // endHour, endMinute.
                    DateActivity.this.setResult(RESULT_OK, intent);
                    DateActivity.this.finish();
                }
                InputMethodManager imm = (InputMethodManager)DateActivity.this.getSystemService("input_method");
                // This also runs after finish().
                imm.hideSoftInputFromWindow(ok.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        Button cancel = (Button)findViewById(R.id.date_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Cancel returns no data.
                DateActivity.this.setResult(RESULT_CANCELED);
                DateActivity.this.finish();
            }
        });
    }
}
