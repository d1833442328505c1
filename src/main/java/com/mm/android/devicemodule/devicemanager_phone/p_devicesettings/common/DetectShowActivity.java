/*
 * Shows the weekly detection schedule read-only in a DetectView. It takes the "time" list of 42
 * "flag start-end" strings and groups the enabled periods by short weekday name. The modify button
 * passes the list to DetectSettingActivity, and an OK result replaces the list and redraws the
 * view. Leaving through back returns the current list to the caller as "time".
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

import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DetectShowActivity extends BaseActivity {
    private DetectView detectView;
    /**
     * Keys are the short weekday names in week_short order. Each value holds only that day's
     * enabled periods, in slot order.
     */
    private LinkedHashMap<String, List<DevicePair>> timesByDay;
    /**
     * The flattened list as last received; it is forwarded to the editor and returned on exit.
     */
    private ArrayList<String> times;

    /**
     * Returns null for a disabled slot, meaning a first token of "0". Otherwise it splits both
     * times on ":" into hours, minutes and seconds, so "1 23:00:00-23:30:00" becomes a pair from
     * 23:00:00 to 23:30:00.
     */
    private DevicePair parseTimeSpan(String times) {
        DevicePair pair = null;
        String[] s = times.split(" ");
        if (!s[0].equals("0")) {
            String[] c = s[1].split("-");
            String[] t1 = c[0].split(":");
            String[] t2 = c[1].split(":");
            TimeOfDay startTime = new TimeOfDay(Integer.parseInt(t1[0]), Integer.parseInt(t1[1]), Integer.parseInt(t1[2]));
            TimeOfDay endTime = new TimeOfDay(Integer.parseInt(t2[0]), Integer.parseInt(t2[1]), Integer.parseInt(t2[2]));
            pair = new DevicePair(startTime, endTime);
        }
        return pair;
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("time", times);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void loadTimes(Intent intent) {
        // Replacing the field here means the edited list from onActivityResult is also what
        // returnResult sends back.
        times = intent.getStringArrayListExtra("time");
        if (times == null) {
            return;
        }
        /*
		 * recv data format example:
		 * 0 00:00:00-00:00:00 1 00:00:00-00:00:00 1 23:00:00-23:30:00 0
		 * 00:00:00-00:00:00 0 00:00:00-00:00:00 0 00:00:00-00:00:00 0 ...
		 */
        Resources resource = getResources();
        String[] weekNames = resource.getStringArray(R.array.week_short);
        timesByDay = new LinkedHashMap<String, List<DevicePair>>();
        for (int i = 0; i < 7; i++) {
            List<DevicePair> list = new ArrayList<DevicePair>();

            for (int j = 0; j < 6; j++) {
                // Uses the same day-major order as the editor: day i, slot j is entry i*6+j.
                String string = times.get(i * 6 + j);
                DevicePair pair = this.parseTimeSpan(string);
                if (pair != null) {
                    list.add(pair);
                }
            }
            // A day with no enabled slots still gets an entry, with an empty list.
            timesByDay.put(weekNames[i], list);
        }

        detectView.setTimes(timesByDay);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_detect_time);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        ImageView next = (ImageView) findViewById(R.id.title_right_image);
        next.setBackgroundResource(R.drawable.title_btn_modify);
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        // Must be set before loadTimes, which pushes the parsed map into this view.
        detectView = (DetectView) findViewById(R.id.detect_view);
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(this, DetectSettingActivity.class);
        intent.putStringArrayListExtra("time", times);
        // The request code is not checked on return; any OK result with data is treated as an
        // edited schedule.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        this.loadTimes(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderLocator.getDMSSMainProvider().getMainteManager();
        setContentView(R.layout.device_module_detect_show);
        initViews();
        Intent intent = getIntent();
        this.loadTimes(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result and finishes, then lets the default handler see the key as well.
            this.returnResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
