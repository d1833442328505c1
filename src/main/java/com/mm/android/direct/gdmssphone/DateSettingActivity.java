/*
 * Edits one "HH:MM:SS-HH:MM:SS" time range for a row and returns it to the caller. The incoming
 * "time" extra is parsed into two 24-hour TimePickers, and the row's "index" extra is echoed back
 * untouched. OK rejects a range whose end is not after its start. Otherwise it returns the range
 * rebuilt with seconds fixed at :00 and :59. The title-bar back image closes the screen with no
 * result set.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.Locale;

public class DateSettingActivity extends BaseActivity
{
    /**
     * Row number passed in by the caller and returned with the result, so the caller can tell
     * which row the time belongs to.
     */
    private int index;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private TimePicker startPicker;
    private TimePicker endPicker;

    /**
     * Finishes with the slide-back animation pair, which is also used on success.
     */
    private void finishWithAnimation()
    {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void initStatusBar()
    {
        CommonUtils3.initAppEnvironment(this);
    }

    private void initViews()
    {
        ((TextView)findViewById(R.id.title_center)).setText(R.string.remote_detect_time);

        ImageView backImage = (ImageView)findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DateSettingActivity.this.finishWithAnimation();
            }
        });
        this.startPicker = ((TimePicker)findViewById(R.id.timePicker));
        this.startPicker.setIs24HourView(Boolean.valueOf(true));
        this.endPicker = ((TimePicker)findViewById(R.id.timePicker2));
        this.endPicker.setIs24HourView(Boolean.valueOf(true));

        Button okBtn = (Button)findViewById(R.id.date_ok);
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DateSettingActivity.this.startPicker.clearFocus();
                DateSettingActivity.this.endPicker.clearFocus();
                DateSettingActivity.this.startPicker.invalidate();
                DateSettingActivity.this.endPicker.invalidate();
                DateSettingActivity.this.startHour = DateSettingActivity.this.startPicker.getCurrentHour().intValue();
                DateSettingActivity.this.startMinute = DateSettingActivity.this.startPicker.getCurrentMinute().intValue();
                DateSettingActivity.this.endHour = DateSettingActivity.this.endPicker.getCurrentHour().intValue();
                DateSettingActivity.this.endMinute = DateSettingActivity.this.endPicker.getCurrentMinute().intValue();
                // Same rule as isTimeRangeValid below: the end must be strictly later than the
                // start.
                if (!DateSettingActivity.this.isTimeRangeValid())
                {
                    DateSettingActivity.this.onItemMoved(R.string.pb_time_restrict, 0);
                }
                else
                {
                    // Locale.US keeps the digits ASCII. The seconds are not read from the pickers:
                    // the start always gets :00 and the end :59, so 08:00 to 17:30 becomes
                    // "08:00:00-17:30:59".
                    String time = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", new Object[] { Integer.valueOf(DateSettingActivity.this.startHour), Integer.valueOf(DateSettingActivity.this.startMinute), Integer.valueOf(DateSettingActivity.this.endHour), Integer.valueOf(DateSettingActivity.this.endMinute) });
                    Intent intent = new Intent();
                    intent.putExtra("index", DateSettingActivity.this.index);
                    intent.putExtra("time", time);

                    DateSettingActivity.this.setResult(RESULT_OK, intent);
                    DateSettingActivity.this.finishWithAnimation();
                }
            }
        });
    }

    /**
     * Must run after initViews, because it writes into the pickers found there. The string is
     * split on "-" into start and end and then on ":", and only the hour and minute fields are
     * used, so "08:15:00-09:45:59" loads 08:15 and 09:45.
     */
    private void loadTimeFromIntent()
    {
        try
        {
            this.index = getIntent().getIntExtra("index", 0);
            String str = getIntent().getStringExtra("time");
            String[] timeArray = str.split("-");
            String[] startTime = timeArray[0].split(":");
            String[] endTime = timeArray[1].split(":");

            this.startHour = Integer.valueOf(startTime[0]).intValue();
            this.startMinute = Integer.valueOf(startTime[1]).intValue();
            this.endHour = Integer.valueOf(endTime[0]).intValue();
            this.endMinute = Integer.valueOf(endTime[1]).intValue();

            this.startPicker.setCurrentHour(Integer.valueOf(this.startHour));
            this.startPicker.setCurrentMinute(Integer.valueOf(this.startMinute));
            this.endPicker.setCurrentHour(Integer.valueOf(this.endHour));
            this.endPicker.setCurrentMinute(Integer.valueOf(this.endMinute));
        }
        catch (Exception e)
        {
            // A null or malformed string lands here. The pickers keep their defaults, though index
            // may already be set from its extra.
            e.printStackTrace();
        }
    }

    /**
     * Compares hours first and minutes only on an equal hour. For example, 09:50 to 10:10 is valid
     * because the hour difference is 1, while 10:10 to 10:10 is not.
     */
    private boolean isTimeRangeValid()
    {
        int hourDiff = this.endHour - this.startHour;
        int minuteDiff = this.endMinute - this.startMinute;
        return (hourDiff > 0) || ((hourDiff == 0) && (minuteDiff > 0));
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        // The app environment is set up before super.onCreate runs.
        initStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_setting);
        initViews();
        loadTimeFromIntent();
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }
}
