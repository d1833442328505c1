/*
 * Edits a weekly detection schedule of 7 days, each with 6 time slots that have an on/off state
 * and a time range. The "time" extra holds 42 strings of the form "state start-end", stored day by
 * day, and is parsed into the slots grid. One day is shown at a time in six rows. A row opens
 * DateSettingActivity for its range (request 102). The date field picks another day (100), and the
 * copy field picks days to receive the shown day's slots (101). Save writes the shown rows back,
 * copies them to the chosen days, and returns all 42 strings in the same order under "time".
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class DetectSettingActivity extends BaseActivity
{
    /**
     * The four id tables are parallel: entry i of each belongs to on-screen row i, one row per
     * slot of the shown day.
     */
    private static final int[] layoutIds = { R.id.detect_time1_layout, R.id.detect_time2_layout, R.id.detect_time3_layout, R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout };
    private static final int[] timeIds = { R.id.detect_time1, R.id.detect_time2, R.id.detect_time3, R.id.detect_time4, R.id.detect_time5, R.id.detect_time6 };
    private static final int[] textIds = { R.id.detect_time1_text, R.id.detect_time2_text, R.id.detect_time3_text, R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text };
    private static final int[] checkIds = { R.id.detect_time1_check, R.id.detect_time2_check, R.id.detect_time3_check, R.id.detect_time4_check, R.id.detect_time5_check, R.id.detect_time6_check };
    private String[] weekNames;
    /**
     * Indexed as slots[day][slot] with day 0 to 6, in the order of the week_short string array,
     * and slot 0 to 5.
     */
    private DetectSlot[][] slots = new DetectSlot[7][6];
    private int currentDay;
    private View dateLayout;
    private TextView dateText;
    /**
     * Days chosen as copy targets. They are applied only at save time and cleared when the shown
     * day changes.
     */
    private ArrayList<Integer> selectedDays;
    private View copyLayout;
    private TextView copyText;
    private View[] rowLayouts = new View[6];
    private TextView[] timeTexts = new TextView[6];
    private TextView[] labelTexts = new TextView[6];
    private ImageView[] checkBoxes = new ImageView[6];

    private void finishWithAnimation()
    {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Request code 102. The row index goes out with the time and comes back with the result, so
     * the edited range lands in the right row.
     */
    private void openTimePicker(int index, String time)
    {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("time", time);

        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void toggleCheck(ImageView checkBox) {
        // The tag holds "on" or "off" and mirrors the selected state. storeShownDay reads the tag,
        // not the selected state.
        if (checkBox.getTag().equals("off")) {
            checkBox.setTag("on");
            checkBox.setSelected(true);
        } else {
            checkBox.setTag("off");
            checkBox.setSelected(false);
        }
    }

    /**
     * Only "1" counts as on. Any other state string shows the box as off.
     */
    private void setCheckState(ImageView checkBox, String state)
    {
        if (state.equals("1")) {
            checkBox.setTag("on");
            checkBox.setSelected(true);
        } else {
            checkBox.setTag("off");
            checkBox.setSelected(false);
        }
    }

    /**
     * String k of the list belongs to day k / 6 and slot k % 6, so entry 13 is day 2, slot 1. Each
     * string splits on the space into the state and the range. An end of "24:00:00" is shown as
     * "23:59:59", so "1 00:00:00-24:00:00" becomes state "1" with range "00:00:00-23:59:59".
     */
    private void parseSlots(ArrayList<String> slotArray)
    {
        if (slotArray == null) {
            return;
        }
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 6; j++)
            {
                String slotStr = slotArray.get(i * 6 + j);
                DetectSlot slot = new DetectSlot();
                String[] stateAndTime = slotStr.split(" ");
                slot.state = stateAndTime[0];
                String[] times = stateAndTime[1].split("-");
                if ((times[1] != null) && ("24:00:00".equals(times[1])))
                    slot.timeRange = (times[0] + "-23:59:59");
                else {
                    slot.timeRange = stateAndTime[1];
                }
                this.slots[i][j] = slot;
            }
    }

    private void initStatusBar()
    {
        CommonUtils3.initAppEnvironment(this);
    }

    /**
     * Loads the given day's stored slots into the six rows and sets the date label from weekNames.
     */
    private void showDay(int day)
    {
        this.dateText.setText(this.weekNames[day]);

        DetectSlot[] daySlots = this.slots[day];
        for (int i = 0; i < 6; i++)
        {
            setCheckState(this.checkBoxes[i], daySlots[i].state);
            this.timeTexts[i].setText(daySlots[i].timeRange);
        }
    }

    private void loadData()
    {
        parseSlots(getIntent().getStringArrayListExtra("time"));
        // weekNames is indexed by the same day numbers as slots, and the screen starts on day 0.
        this.weekNames = getResources().getStringArray(R.array.week_short);
        this.currentDay = 0;
        showDay(this.currentDay);
    }

    /**
     * Request code 100. The current day goes out as a one-item "usefulDays" list with type 1, and
     * the chosen day comes back under "channelNum".
     */
    private void openWeekdayPicker(int week)
    {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList usefulDays = new ArrayList();
        usefulDays.add(Integer.valueOf(week));
        intent.putIntegerArrayListExtra("usefulDays", usefulDays);
        intent.putExtra("type", 1);

        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.title_center)).setText(R.string.remote_detect_time);

        ImageView backImage = (ImageView)findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DetectSettingActivity.this.finishWithAnimation();
            }
        });
        ImageView saveButton = (ImageView)findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DetectSettingActivity.this.saveSlots();
            }

        });
        this.dateText = ((TextView)findViewById(R.id.detect_date));
        this.dateLayout = findViewById(R.id.detect_date_layout);
        this.dateLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DetectSettingActivity.this.openWeekdayPicker(DetectSettingActivity.this.currentDay);
            }
        });
        this.copyText = ((TextView)findViewById(R.id.detect_copy));
        this.copyLayout = findViewById(R.id.detect_copy_layout);
        this.copyLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DetectSettingActivity.this.openCopyPicker(DetectSettingActivity.this.currentDay);
            }
        });
        for (int i = 0; i < 6; i++)
        {
            this.rowLayouts[i] = findViewById(layoutIds[i]);
            this.timeTexts[i] = ((TextView)findViewById(timeIds[i]));
            this.labelTexts[i] = ((TextView)findViewById(textIds[i]));
            this.checkBoxes[i] = ((ImageView)findViewById(checkIds[i]));
            this.checkBoxes[i].setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    DetectSettingActivity.this.toggleCheck((ImageView)v);
                }
            });
            // Each row's label gets its 1-based number appended, so row 0 reads as its label
            // followed by " 1".
            this.labelTexts[i].setText(this.labelTexts[i].getText() + " " + (i + 1));
            final int row = i;
            this.rowLayouts[i].setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    String time = DetectSettingActivity.this.timeTexts[row].getText().toString();
                    DetectSettingActivity.this.openTimePicker(row, time);
                }
            });
        }
    }

    /**
     * Request code 101. The current day goes out under "index" with type 3, and the chosen days
     * come back as the "usefulDays" list.
     */
    private void openCopyPicker(int week)
    {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        intent.putExtra("index", week);
        intent.putExtra("type", 3);

        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Copies the rows back into the current day's slots. The tag becomes "1" or "0", and the range
     * is taken as the text shown in the row.
     */
    private void storeShownDay()
    {
        DetectSlot[] shown = this.slots[this.currentDay];
        for (int i = 0; i < 6; i++) {
            shown[i].state = "on".equals(this.checkBoxes[i].getTag()) ? "1" : "0";
            shown[i].timeRange = this.timeTexts[i].getText().toString();
        }
    }

    /**
     * The shown day is stored first, so its edits are both saved and copied. Its values are then
     * written into every selected day except itself.
     */
    private void saveSlots()
    {
        storeShownDay();
        DetectSlot[] daySlots = this.slots[this.currentDay];

        if (this.selectedDays != null)
        {
            for (Iterator i = this.selectedDays.iterator(); i.hasNext(); ) { int day = ((Integer)i.next()).intValue();
            if (day == this.currentDay) continue;
            DetectSlot[] usefulSlots = this.slots[day];
            for (int j = 0; j < 6; j++) {
                usefulSlots[j].state = daySlots[j].state;
                usefulSlots[j].timeRange = daySlots[j].timeRange;
            }
            }
        }
        // The list is rebuilt day by day and slot by slot, the same order parseSlots reads. An end
        // shown as 23:59:59 goes back out in that form.
        ArrayList array = new ArrayList();
        for (int dayIndex = 0; dayIndex < 7; dayIndex++)
          for (int slotIndex = 0; slotIndex < 6; slotIndex++)
          {
            DetectSlot slot = this.slots[dayIndex][slotIndex];
            array.add(slot.state + " " + slot.timeRange);
          }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("time", array);
        setResult(RESULT_OK, intent);
        finishWithAnimation();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode != RESULT_OK) || (data == null)) {
            return;
        }
        switch (requestCode) {
        case 100:
            // The weekday picker returns the day under "channelNum". Switching days stores the
            // previous day's edits first, and the copy label is cleared.
            storeShownDay();
            this.currentDay = data.getIntExtra("channelNum", 0);
            this.dateText.setText(this.weekNames[this.currentDay]);
            this.copyText.setText("");
            this.selectedDays = null;
            showDay(this.currentDay);
            break;
        case 101:
            // This replaces any earlier copy choice. The label lists the chosen week names, each
            // followed by a space.
            this.selectedDays = data.getIntegerArrayListExtra("usefulDays");
            StringBuffer sb = new StringBuffer();
            for (Iterator i = this.selectedDays.iterator(); i.hasNext(); ) { int day = ((Integer)i.next()).intValue();
              sb.append(this.weekNames[day] + " ");
            }
            this.copyText.setText(sb.toString());
            break;
        case 102:
            // A range returned for a row also turns that row on.
            int row = data.getIntExtra("index", 0);
            String time = data.getStringExtra("time");
            this.timeTexts[row].setText(time);
            setCheckState(this.checkBoxes[row], "1");
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.detect_setting);
        initViews();
        loadData();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back closes the screen without setting a result, so unsaved edits are dropped.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event)
    {
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
        }
        return super.onKeyDown(KeyCode, event);
    }

    /**
     * One schedule slot. state is "1" for on and anything else for off, and timeRange is the
     * "start-end" text shown in a row.
     */
    private static class DetectSlot
    {
        public String state = "0";
        public String timeRange = null;
    }
}
