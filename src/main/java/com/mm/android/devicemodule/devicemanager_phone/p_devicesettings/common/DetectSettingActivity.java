/*
 * Edits a weekly detection schedule of seven days by six time slots. It arrives as a string list
 * in the "time" extra and goes back in that extra in the same day-by-slot order when saved.
 * onCreate builds the views, then loadInitialData parses the list into timeSlots and shows day 0.
 * The six rows show one day at a time, and edits stay in the views until storeShownDay copies them
 * into the selected day's slots. Sub-activities for picking the day, the copy-target days and a
 * row's time range answer through onActivityResult with request codes 100, 101 and 102.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;

public class DetectSettingActivity extends BaseActivity {
    /**
     * Each switch keeps its on/off state in its tag ("on" or "off"), and toggleSwitch reads that
     * tag; the selected flag only mirrors it for drawing.
     */
    private ImageView[] switches = new ImageView[6];
    private TextView dateText;
    private TextView copyText;
    private View dateLayout;
    private View copyLayout;
    private View[] rowLayouts = new View[6];
    private TextView[] timeTexts = new TextView[6];
    private TextView[] labelTexts = new TextView[6];
    /**
     * Indexed [day][slot]; parseTimes creates all 42 TimeSlot objects, and later code only
     * rewrites their fields.
     */
    private TimeSlot[][] timeSlots = new TimeSlot[7][6];
    /**
     * Day currently shown in the rows, used as the index into both weekNames and timeSlots.
     */
    private int selectedIndex;
    /**
     * Days that saveAndExit copies the shown day onto; null means no copy is made.
     */
    private ArrayList<Integer> selectedDays;
    /**
     * Short day names, indexed like the first dimension of timeSlots.
     */
    private String[] weekNames;
    /**
     * The four id arrays are parallel: position i of each wires row i.
     */
    private static final int[] layoutIds = {
            R.id.detect_time1_layout, R.id.detect_time2_layout, R.id.detect_time3_layout,
            R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout
    };
    private static final int[] timeIds = {
            R.id.detect_time1, R.id.detect_time2, R.id.detect_time3,
            R.id.detect_time4, R.id.detect_time5, R.id.detect_time6
    };
    private static final int[] labelIds = {
            R.id.detect_time1_text, R.id.detect_time2_text, R.id.detect_time3_text,
            R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text
    };
    private static final int[] checkIds = {
            R.id.detect_time1_check, R.id.detect_time2_check, R.id.detect_time3_check,
            R.id.detect_time4_check, R.id.detect_time5_check, R.id.detect_time6_check
    };

    /**
     * Shared by the back button, the back key and saveAndExit; only saveAndExit calls setResult,
     * so other exits leave Android's default cancelled result.
     */
    private void exitActivity() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_detect_time);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        ImageView save = (ImageView) findViewById(R.id.title_right_image);
        save.setBackgroundResource(R.drawable.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });

        dateText = (TextView) findViewById(R.id.detect_date);
        dateLayout = findViewById(R.id.detect_date_layout);
        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDayChooser(selectedIndex);
            }
        });
        copyText = (TextView) findViewById(R.id.detect_copy);
        copyLayout = findViewById(R.id.detect_copy_layout);
        copyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCopyChooser(selectedIndex);
            }
        });
        for (int i = 0; i < 6; i++) {
            rowLayouts[i] = findViewById(layoutIds[i]);
            timeTexts[i] = (TextView) findViewById(timeIds[i]);
            labelTexts[i] = (TextView) findViewById(labelIds[i]);
            switches[i] = (ImageView) findViewById(checkIds[i]);
            switches[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageView temp = (ImageView) v;
                    toggleSwitch(temp);
                }
            });
            // Appends the 1-based row number to the layout's label text, so the third row reads
            // its label plus " 3".
            labelTexts[i].setText(labelTexts[i].getText() + " " + (i + 1));
            final int index = i;
            rowLayouts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the range currently displayed rather than the stored slot, so the
                    // picker starts from any unsaved edit.
                    String temp = timeTexts[index].getText().toString();
                    openTimePicker(index, temp);
                }
            });
        }
    }

    private void loadInitialData() {
        Intent intent = getIntent();
        // Expected to hold 7 × 6 = 42 entries in day-major order.
        ArrayList<String> list = intent.getStringArrayListExtra("time");
        parseTimes(list);
        Resources resource = getResources();
        weekNames = resource.getStringArray(R.array.week_short);
        selectedIndex = 0;
        showDay(selectedIndex);
    }

    private void initManager() {
        // The returned manager is not kept.
        ProviderLocator.getDMSSMainProvider().getMainteManager();
    }

    private void showDay(int index) {
        dateText.setText(weekNames[index]);
        // Only the switch state and range text are pushed to the views. Edits live in the views
        // until a day switch or saveAndExit copies them back for the selected day.
        TimeSlot[] daySlots = timeSlots[index];
        for (int i = 0; i < 6; i++) {
            setSwitchState(switches[i], daySlots[i].enabled);
            timeTexts[i].setText(daySlots[i].timeRange);
        }
    }

    private void parseTimes(ArrayList<String> list) {
        if (list == null) {
            return;
        }
        /*
		 * recv data format example:
		 * 0 00:00:00-00:00:00 1 00:00:00-00:00:00 1 23:00:00-23:59:59 0
		 * 00:00:00-00:00:00 0 00:00:00-00:00:00 0 00:00:00-00:00:00 0 ...
		 */
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                // Day-major layout: day i slot j sits at i * 6 + j, so day 2 slot 3 is entry 15.
                String string = list.get(i * 6 + j);
                TimeSlot timeSlot = new TimeSlot();
                // An entry such as "1 23:00:00-23:59:59" splits into the flag "1" and the range
                // "23:00:00-23:59:59".
                String[] s = string.split(" ");
                timeSlot.enabled = s[0];
                String[] c = s[1].split("-");
                // An end time of "24:00:00" is shown as 23:59:59, so "00:00:00-24:00:00" becomes
                // "00:00:00-23:59:59"; any other range is kept as received.
                if (c[1] != null && "24:00:00".equals(c[1])) {
                    String str = c[0] + "-23:59:59";
                    timeSlot.timeRange = str;
                } else {
                    timeSlot.timeRange = s[1];
                }
                timeSlots[i][j] = timeSlot;
            }
        }
    }

    /**
     * Any state other than "1" shows as off.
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

    /**
     * Relies on the tag having been set earlier; showDay sets it for all six switches before the
     * user can tap one.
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
     * The row index travels with the request so the result for code 102 updates the same row.
     */
    private void openTimePicker(int index, String time) {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("time", time);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Type 1 asks for a single day, with the current day preselected; the choice comes back as
     * "channelNum" under request 100.
     */
    private void openDayChooser(int index) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> temp = new ArrayList<Integer>();
        temp.add(index);
        intent.putIntegerArrayListExtra("usefulDays", temp);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Type 3 asks for copy-target days, which come back as "usefulDays" under request 101.
     */
    private void openCopyChooser(int index) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Must run before selectedIndex changes; otherwise the shown edits are lost or written into
     * the wrong day.
     */
    private void storeShownDay() {
        TimeSlot[] shown = timeSlots[selectedIndex];
        for (int i = 0; i < 6; i++) {
            shown[i].enabled = "on".equals(switches[i].getTag()) ? "1" : "0";
            shown[i].timeRange = timeTexts[i].getText().toString();
        }
    }

    /**
     * Only the currently shown day is read back from the views. Switching days through request 100
     * stores the previous day's edits before reloading the views.
     */
    private void saveAndExit() {
        storeShownDay();
        TimeSlot[] slots = timeSlots[selectedIndex];
        if (selectedDays != null) {
            for (Integer day : selectedDays) {
                // The source day is skipped because its slots already hold the values.
                if (day == selectedIndex) {
                    continue;
                }
                TimeSlot[] tempSlots = timeSlots[day];
                // Copies field values rather than sharing TimeSlot objects, so the target days
                // stay independent afterwards.
                for (int i = 0; i < 6; i++) {
                    tempSlots[i].enabled = slots[i].enabled;
                    tempSlots[i].timeRange = slots[i].timeRange;
                }
            }
        }

        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                TimeSlot temp = timeSlots[i][j];
                // Rebuilds the received "flag range" format; a 24:00:00 end converted on load goes
                // back as 23:59:59.
                String str = temp.enabled + " " + temp.timeRange;
                list.add(str);
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("time", list);

        setResult(RESULT_OK, intent);
        exitActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the screen as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                // A missing "channelNum" falls back to day 0. The copy selection, text and days,
                // is cleared when the day changes.
                storeShownDay();
                // A missing "channelNum" falls back to day 0.
                selectedIndex = data.getIntExtra("channelNum", 0);
                dateText.setText(weekNames[selectedIndex]);
                // A copy target picked for the previous day is cleared so it cannot be applied
                // from the new day.
                copyText.setText("");
                selectedDays = null;
                showDay(selectedIndex);
                break;
            case 101:
                selectedDays = data.getIntegerArrayListExtra("usefulDays");
                StringBuffer sb = new StringBuffer();
                // Lists each chosen day's short name followed by a space, so days 1 and 3 give
                // weekNames[1] + " " + weekNames[3] + " ".
                for (Integer day : selectedDays) {
                    sb.append(weekNames[day] + " ");
                }
                copyText.setText(sb.toString());
                break;
            case 102:
                int index = data.getIntExtra("index", 0);
                String time = data.getStringExtra("time");
                // A returned range lands only in the view and turns that row's switch on; it
                // reaches timeSlots through storeShownDay.
                timeTexts[index].setText(time);
                setSwitchState(switches[index], "1");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView and initViews must run before loadInitialData, because showDay writes
        // into the views.
        initManager();
        setContentView(R.layout.device_module_detect_setting);
        initViews();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key exits with the same animation as the back button and is then still passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private static class TimeSlot {

        /**
         * "1" means enabled; any other value is treated as off by setSwitchState.
         */
        public String enabled = "0";

        /**
         * Holds "HH:MM:SS-HH:MM:SS", or whatever text the row displayed when storeShownDay last
         * ran.
         */
        public String timeRange = null;
    }
}
