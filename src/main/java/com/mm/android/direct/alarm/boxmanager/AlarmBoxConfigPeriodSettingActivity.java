/*
 * Edits a weekly arm schedule of seven days by six time periods for an alarm box, then sends it to
 * the device. onCreate wires the views first, then reads the device and schedule from the intent
 * and copies each section into the timeSlots grid as strings, and shows day 0. The six rows on
 * screen show one day at a time, while day choice, copy targets and times are picked in other
 * activities whose results arrive in onActivityResult. Saving writes the shown day back to the
 * grid, copies it to the chosen days, parses all slots into the schedule and runs
 * SetArmScheduleTask, whose onResult returns the schedule or shows an error.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.devicecontrol.SetArmScheduleTask;
import com.lorvirio.db.AlarmBoxDevice;

import java.util.ArrayList;

public class AlarmBoxConfigPeriodSettingActivity extends BaseActivity implements SetArmScheduleTask.ArmScheduleSetListener {

    /**
     * Entry i of each of these four id arrays belongs to period i+1, and initViews pairs them by
     * index, so all four must keep the same order and a length of six.
     */
    private static final int[] layoutIds = { R.id.detect_time1_layout,
                    R.id.detect_time2_layout, R.id.detect_time3_layout,
                    R.id.detect_time4_layout, R.id.detect_time5_layout,
                    R.id.detect_time6_layout };

    private static final int[] timeValueIds = { R.id.detect_time1,
                    R.id.detect_time2, R.id.detect_time3, R.id.detect_time4,
                    R.id.detect_time5, R.id.detect_time6 };

    private static final int[] timeLabelIds = { R.id.detect_time1_text,
                    R.id.detect_time2_text, R.id.detect_time3_text,
                    R.id.detect_time4_text, R.id.detect_time5_text,
                    R.id.detect_time6_text };

    private static final int[] checkIds = { R.id.detect_time1_check,
                    R.id.detect_time2_check, R.id.detect_time3_check,
                    R.id.detect_time4_check, R.id.detect_time5_check,
                    R.id.detect_time6_check };

    /**
     * One period of one day, kept as the strings shown on screen; saveSettings parses them back
     * into the schedule's numbers.
     */
    private static class PeriodSlot {
        // "1" when the period is enabled, "0" otherwise
        public String enabled = "0";
        // "HH:mm:ss-HH:mm:ss"
        public String timeRange = null;
    }

    /**
     * Index from 0 to 6 into timeSlots and days for the day on screen.
     */
    private int m_selectDay;
    /**
     * Days chosen as copy targets; null until chosen and set back to null whenever the shown day
     * changes.
     */
    private ArrayList<Integer> m_copyDays;
    /**
     * Short weekday names, indexed like the first dimension of timeSlots.
     */
    private String[] days;
    private TextView detectDate, detectCopy;
    private AlarmBoxDevice mAlarmBoxDevice;
    private NET_CFG_ARMSCHEDULE_INFO schedule;
    /**
     * Indexed [day][period] exactly like schedule.stuTimeSection, and filled by parseSchedule
     * before any view reads it.
     */
    private PeriodSlot[][] timeSlots = new PeriodSlot[7][6];
    private View[] layouts = new View[6];
    private TextView[] timeValues = new TextView[6];
    private TextView[] timeLabels = new TextView[6];
    /**
     * Each switch keeps its state in its tag as "on" or "off"; the selected flag mirrors it for
     * drawing.
     */
    private ImageView[] checks = new ImageView[6];
    private View date_layout;
    private View copy_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmbox_config_period_setting);
        initViews();
        initData();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_detect_time);

        ImageView title_left_image = (ImageView) findViewById(R.id.title_left_image);
        title_left_image.setBackgroundResource(R.drawable.title_btn_back);
        title_left_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        ImageView title_right_image = (ImageView) findViewById(R.id.title_right_image);
        title_right_image.setBackgroundResource(R.drawable.title_save_btn);
        title_right_image.setVisibility(View.VISIBLE);
        title_right_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveSettings();
            }

        });

        detectDate = (TextView) findViewById(R.id.detect_date);
        date_layout = findViewById(R.id.detect_date_layout);
        date_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDayChooser(m_selectDay);
            }
        });
        detectCopy = (TextView) findViewById(R.id.detect_copy);
        copy_layout = findViewById(R.id.detect_copy_layout);
        copy_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCopyChooser(m_selectDay);
            }
        });

        // Builds the six period rows from the id arrays above.
        for (int h = 0; h < 6; h++) {
            layouts[h] = findViewById(layoutIds[h]);
            timeValues[h] = (TextView) findViewById(timeValueIds[h]);
            timeLabels[h] = (TextView) findViewById(timeLabelIds[h]);
            checks[h] = (ImageView) findViewById(checkIds[h]);
            checks[h].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSwitch((ImageView) v);
                }
            });
            // Appends the 1-based period number to the label text, so row h = 2 gets " 3".
            timeLabels[h].setText(timeLabels[h].getText() + " " + (h + 1));
            // A final copy is needed so each listener keeps its own row index; the loop variable h
            // cannot be captured.
            final int slot = h;
            layouts[h].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String time = timeValues[slot].getText().toString();
                    openTimePicker(slot, time);
                }
            });
        }
    }

    /**
     * Must run after initViews, since showDay writes into the views found there, and parseSchedule
     * must fill timeSlots before showDay reads it.
     */
    private void initData() {
        mAlarmBoxDevice = (AlarmBoxDevice) getIntent().getSerializableExtra(
                "device");
        schedule = (NET_CFG_ARMSCHEDULE_INFO) getIntent().getSerializableExtra(
                "time");
        parseSchedule();
        days = getResources().getStringArray(R.array.week_short);
        m_selectDay = 0;
        showDay(m_selectDay);
    }

    /**
     * Single-choice weekday picker (type 1) with the current day preselected; the pick comes back
     * under request 100 as channelNum.
     */
    private void openDayChooser(int channelIndex) {
        Intent intent = new Intent();
        intent.setClass(AlarmBoxConfigPeriodSettingActivity.this,
                WeekdayChooseActivity.class);
        ArrayList<Integer> days = new ArrayList<Integer>();
        days.add(channelIndex);
        intent.putIntegerArrayListExtra("usefulDays", days);
        intent.putExtra("type", 1);// 单选
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Multi-choice weekday picker (type 3); the chosen days come back under request 101 as
     * usefulDays.
     */
    private void openCopyChooser(int channelIndex) {
        Intent intent = new Intent();
        intent.setClass(AlarmBoxConfigPeriodSettingActivity.this,
                WeekdayChooseActivity.class);
        intent.putExtra("index", channelIndex);
        intent.putExtra("type", 3);// 多选
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Sends the row index with the shown time so the result under request 102 can name the row it
     * belongs to.
     */
    private void openTimePicker(int timeIndex, String time) {
        Intent intent = new Intent();
        intent.setClass(AlarmBoxConfigPeriodSettingActivity.this,
                DateSettingActivity.class);
        intent.putExtra("index", timeIndex);
        intent.putExtra("time", time);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and results without data are ignored and leave the screen as it was.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 100) {
                // Must run before m_selectDay changes, because it writes the views into
                // timeSlots[m_selectDay]; afterwards the edits of the day being left would go to
                // the new day.
                storeShownDay();
                m_selectDay = intent.getIntExtra("channelNum", 0);
                detectDate.setText(days[m_selectDay]);
                detectCopy.setText("");
                m_copyDays = null;
                showDay(m_selectDay);
            } else if (requestCode == 101) {
                m_copyDays = intent.getIntegerArrayListExtra("usefulDays");
                // Builds the copy label by joining names with trailing spaces, e.g. days [1, 3]
                // give days[1] + " " + days[3] + " ".
                StringBuffer copy = new StringBuffer();
                for (Integer s : m_copyDays) {
                    copy.append(days[s] + " ");
                }
                detectCopy.setText(copy.toString());
            } else if (requestCode == 102) {
                int timeIndex = intent.getIntExtra("index", 0);
                String time = intent.getStringExtra("time");
                timeValues[timeIndex].setText(time);
                // Picking a time also switches that period on.
                setSwitchState(checks[timeIndex], "1");
            }
        }
    }

    /**
     * Inverse of showDay: reads the six switch states and time texts back into timeSlots for the
     * shown day.
     */
    private void storeShownDay() {
        PeriodSlot[] shown = timeSlots[m_selectDay];
        for (int h = 0; h < 6; h++) {
            // The tag is the switch state and is set only by setSwitchState or toggleSwitch.
            shown[h].enabled = "on".equals(checks[h].getTag()) ? "1" : "0";
            shown[h].timeRange = timeValues[h].getText().toString();
        }
    }

    private void saveSettings() {
        // Only the day on screen is read back from the views; other days keep what parseSchedule,
        // an earlier copy or a change of day left in timeSlots.
        storeShownDay();
        // The shown day is the source that every chosen copy day receives.
        PeriodSlot[] slots = timeSlots[m_selectDay];
        if (m_copyDays != null) {
            for (Integer day : m_copyDays) {
                // The source day itself may be among the chosen days and is skipped.
                if (day == m_selectDay) {
                    continue;
                }
                PeriodSlot[] currSlots = timeSlots[day];
                for (int h = 0; h < 6; h++) {
                    // Field values are copied rather than sharing PeriodSlot objects, so a later
                    // edit of one day leaves the others unchanged.
                    currSlots[h].enabled = slots[h].enabled;
                    currSlots[h].timeRange = slots[h].timeRange;
                }
            }
        }
        // All seven days are written into the schedule, not only the edited ones, so every section
        // is rebuilt from timeSlots.
        for (int d = 0; d < 7; d++) {
            for (int h = 0; h < 6; h++) {
                PeriodSlot currSlot = timeSlots[d][h];
                // An enabled value of "1" becomes bEnable 1 and "0" becomes 0.
                schedule.stuTimeSection[d][h].bEnable = Integer.valueOf(currSlot.enabled);
                // Example: "08:30:00-17:45:00" splits into "08:30:00" and "17:45:00", giving begin
                // 8, 30, 0 and end 17, 45, 0; Integer.valueOf reads "08" as decimal 8.
                String[] dates = currSlot.timeRange.split("-");
                String time1 = dates[0];
                String time2 = dates[1];
                String[] t1 = time1.split(":");
                String[] t2 = time2.split(":");
                schedule.stuTimeSection[d][h].iBeginHour = Integer.valueOf(t1[0]);
                schedule.stuTimeSection[d][h].iBeginMin = Integer.valueOf(t1[1]);
                schedule.stuTimeSection[d][h].iBeginSec = Integer.valueOf(t1[2]);
                schedule.stuTimeSection[d][h].iEndHour = Integer.valueOf(t2[0]);
                schedule.stuTimeSection[d][h].iEndMin = Integer.valueOf(t2[1]);
                schedule.stuTimeSection[d][h].iEndSec = Integer.valueOf(t2[2]);
            }
        }

        // The progress dialog stays up until onResult dismisses it.
        showProgressDialog(getString(R.string.common_msg_wait), false);
        // The schedule object changed above is the one sent, and onResult hands that same object
        // back to the caller.
        new SetArmScheduleTask(mAlarmBoxDevice, this, schedule).execute();
    }

    /**
     * Shows one day's six periods: switch states from the enabled strings and times as text.
     */
    private void showDay(int selectDay) {
        detectDate.setText(days[selectDay]);
        PeriodSlot[] slots = timeSlots[selectDay];
        for (int h = 0; h < 6; h++) {
            setSwitchState(checks[h], slots[h].enabled);
            timeValues[h].setText(slots[h].timeRange);
        }
    }

    /**
     * Turns each section's numbers into text, e.g. begin 8, 0, 0 and end 18, 30, 0 give
     * "08:00:00-18:30:00"; %02d pads single digits so saveSettings can split on ":".
     */
    private void parseSchedule() {
        for (int d = 0; d < 7; d++) {
            for (int h = 0; h < 6; h++) {
                PeriodSlot slot = new PeriodSlot();
                // The integer flag becomes a string; setSwitchState treats only "1" as on.
                slot.enabled = String.valueOf(schedule.stuTimeSection[d][h].bEnable);
                String rawTime = String.format("%02d", schedule.stuTimeSection[d][h].iBeginHour) + ":" + String.format("%02d", schedule.stuTimeSection[d][h].iBeginMin) + ":" + String.format("%02d", schedule.stuTimeSection[d][h].iBeginSec) + "-"
                                + String.format("%02d", schedule.stuTimeSection[d][h].iEndHour) + ":" + String.format("%02d", schedule.stuTimeSection[d][h].iEndMin) + ":" + String.format("%02d", schedule.stuTimeSection[d][h].iEndSec);
                slot.timeRange = rawTime;
                timeSlots[d][h] = slot;
            }
        }
    }

    @Override
    public void onResult(int result) {
        dismissProgressDialog();
        // A result of 0 counts as success; any other value is passed to ErrorMessages for the text
        // shown.
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("time", schedule);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showErrorToast(ErrorMessages.getErrorMessage(result, this), 0);
        }
    }

    /**
     * Flips a switch between the "on" and "off" tags and keeps the selected flag in step.
     */
    private void toggleSwitch(ImageView view) {
        if (view.getTag().equals("off")) {
            view.setTag("on");
            view.setSelected(true);
        } else {
            view.setTag("off");
            view.setSelected(false);
        }
    }

    /**
     * Any state other than "1" sets the switch off.
     */
    private void setSwitchState(ImageView view, String state) {
        if (state.equals("1")) {
            view.setTag("on");
            view.setSelected(true);
        } else {
            view.setTag("off");
            view.setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The back key closes the screen without saving, so edits not yet sent are dropped.
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
