/*
 * Displays an alarm box's weekly arming schedule as time ranges per weekday and opens an editor
 * for it. loadSchedule reads a 7 by 6 grid of sections, keeps only the enabled ones, groups them
 * under short day names and hands the map to the view. When the editor returns successfully, its
 * result intent is loaded the same way.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.lorvirio.db.AlarmBoxDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlarmBoxConfigPeriodActivity  extends BaseActivity {
    private NET_CFG_ARMSCHEDULE_INFO armSchedule;
    private DetectView detectView;
    private AlarmBoxDevice device;
    /**
     * Uses a LinkedHashMap so the days stay in the order they are added, which is the order of the
     * week_short array.
     */
    private LinkedHashMap<String, List<DevicePair>> periodMap;

    /**
     * Returns null unless bEnable is 1, so disabled slots are dropped. Otherwise the begin and end
     * hour, minute and second form a pair.
     */
    private DevicePair convertSection(SDK_TSECT section) {
        DevicePair timeRange = null;
        if (section.bEnable == 1) {
            TimeOfDay begin = new TimeOfDay(section.iBeginHour, section.iBeginMin, section.iBeginSec);
            timeRange = new DevicePair(begin, new TimeOfDay(section.iEndHour, section.iEndMin, section.iEndSec));
        }
        return timeRange;
    }

    private void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.remote_detect_time);
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmBoxConfigPeriodActivity.this.finish();
            }
        });
        ImageView modifyView = (ImageView) findViewById(R.id.title_right_image);
        modifyView.setBackgroundResource(R.drawable.title_btn_modify);
        modifyView.setVisibility(View.VISIBLE);
        modifyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmBoxConfigPeriodActivity.this.openPeriodSettings();
            }
        });
        this.detectView = ((DetectView) findViewById(R.id.alarmbox_config_period_view));
    }

    private void loadSchedule(Intent intent) {
        // The device always comes from the launching intent, while the schedule comes from the
        // argument. If the argument has no "time" extra, armSchedule becomes null and the view
        // keeps what it showed before.
        this.device = ((AlarmBoxDevice) getIntent().getSerializableExtra("device"));
        this.armSchedule = ((NET_CFG_ARMSCHEDULE_INFO) intent.getSerializableExtra("time"));
        if (this.armSchedule != null) {
            String[] dayNames = getResources().getStringArray(R.array.week_short);
            this.periodMap = new LinkedHashMap();
            // Day i uses row i of the grid and the i-th short day name. A day with no enabled
            // section still gets an empty list.
            for (int i = 0; i < 7; i++) {
                ArrayList timeRanges = new ArrayList();
                for (int j = 0; j < 6; j++) {
                    DevicePair timeRange = convertSection(this.armSchedule.stuTimeSection[i][j]);
                    if (timeRange != null) {
                        timeRanges.add(timeRange);
                    }
                }
                this.periodMap.put(dayNames[i], timeRanges);
            }
            this.detectView.setTimes(this.periodMap);
        }
    }

    private void openPeriodSettings() {
        Intent intent = new Intent();
        intent.setClass(this, AlarmBoxConfigPeriodSettingActivity.class);
        intent.putExtra("time", this.armSchedule);
        intent.putExtra("device", this.device);
        // Request code 0 is not checked on return, so any RESULT_OK reply that carries data
        // reloads the schedule.
        startActivityForResult(intent, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (data != null)) {
            loadSchedule(data);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmbox_config_period);
        // Must run before loadSchedule, because loadSchedule writes into detectView, which
        // setupViews looks up.
        setupViews();
        loadSchedule(getIntent());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
