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

/**
 * Shows an alarm box's weekly arm schedule and opens the editor for changing it.
 */
public class AlarmBoxConfigPeriodActivity  extends BaseActivity {
    private NET_CFG_ARMSCHEDULE_INFO armSchedule;
    private DetectView detectView;
    private AlarmBoxDevice device;
    private LinkedHashMap<String, List<DevicePair>> periodMap;

    /**
     * Disabled sections (bEnable other than 1) give null, and callers skip them.
     */
    private DevicePair convertSection(SDK_TSECT paramSDK_TSECT) {
        DevicePair timeRange = null;
        if (paramSDK_TSECT.bEnable == 1) {
            TimeOfDay localTimeOfDay = new TimeOfDay(paramSDK_TSECT.iBeginHour, paramSDK_TSECT.iBeginMin, paramSDK_TSECT.iBeginSec);
            timeRange = new DevicePair(localTimeOfDay, new TimeOfDay(paramSDK_TSECT.iEndHour, paramSDK_TSECT.iEndMin, paramSDK_TSECT.iEndSec));
        }
        return timeRange;
    }

    private void setupViews() {
        TextView localTextView = (TextView) findViewById(R.id.title_center);
        localTextView.setText(R.string.remote_detect_time);
        ImageView localImageView1 = (ImageView) findViewById(R.id.title_left_image);
        localImageView1.setBackgroundResource(R.drawable.title_btn_back);
        localImageView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                AlarmBoxConfigPeriodActivity.this.finish();
            }
        });
        ImageView localImageView2 = (ImageView) findViewById(R.id.title_right_image);
        localImageView2.setBackgroundResource(R.drawable.title_btn_modify);
        localImageView2.setVisibility(View.VISIBLE);
        localImageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                AlarmBoxConfigPeriodActivity.this.openPeriodSettings();
            }
        });
        this.detectView = ((DetectView) findViewById(R.id.alarmbox_config_period_view));
    }

    /**
     * Builds a day-name to time-ranges map from the 7x6 section table; the linked map keeps week
     * order for the view.
     */
    private void loadSchedule(Intent paramIntent) {
        // The device is always read from the launch intent, even when the schedule comes from an
        // editor result.
        this.device = ((AlarmBoxDevice) getIntent().getSerializableExtra("device"));
        this.armSchedule = ((NET_CFG_ARMSCHEDULE_INFO) paramIntent.getSerializableExtra("time"));
        // Without a "time" extra nothing is drawn and the view keeps its last times.
        if (this.armSchedule != null) {
            // week_short must hold at least 7 entries, one per row of stuTimeSection.
            String[] dayNames = getResources().getStringArray(R.array.week_short);
            this.periodMap = new LinkedHashMap();
            for (int i = 0; i < 7; i++) {
                ArrayList localArrayList = new ArrayList();
                for (int j = 0; j < 6; j++) {
                    DevicePair timeRange = convertSection(this.armSchedule.stuTimeSection[i][j]);
                    if (timeRange != null) {
                        localArrayList.add(timeRange);
                    }
                }
                this.periodMap.put(dayNames[i], localArrayList);
            }
            this.detectView.setTimes(this.periodMap);
        }
    }

    private void openPeriodSettings() {
        Intent localIntent = new Intent();
        localIntent.setClass(this, AlarmBoxConfigPeriodSettingActivity.class);
        localIntent.putExtra("time", this.armSchedule);
        localIntent.putExtra("device", this.device);
        startActivityForResult(localIntent, 0);
    }

    /**
     * Any RESULT_OK with data reloads the schedule from that data; the request code is not
     * checked.
     */
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        if ((paramInt2 == RESULT_OK) && (paramIntent != null)) {
            loadSchedule(paramIntent);
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.alarmbox_config_period);
        setupViews();
        loadSchedule(getIntent());
    }

    /**
     * Back finishes here, then the event still goes on to the superclass.
     */
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

}
