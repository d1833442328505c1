/*
 * Routes clicks on a summer-time range screen to SummerTimeView: back, save only after the range
 * is checked, and time pickers with type 0 for the begin time and 1 for the end time. The check
 * rejects times within one hour of each other, in either order; for example 03-01 00:00 to 03-01
 * 00:45 fails and shows the rule message.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.view.SummerTimeView;
import com.mm.logic.utility.TimeUtils;

public class SummerTimeClickListener implements View.OnClickListener{
    private boolean summerTimeEnabled=false;
    private Activity activity;
    private SummerTimeView view;

    public SummerTimeClickListener(Activity activity, SummerTimeView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Reads both strings from the view and compares them as parsed by TimeUtils.parseTimeMillis; a
     * gap of exactly one hour also fails.
     */
    private boolean isSummerTimeValid() {
        boolean ret = true;
        String startTime = view.getBeginTime();
        String endTime = view.getEndTime();
        long start = TimeUtils.parseTimeMillis(startTime);
        long end = TimeUtils.parseTimeMillis(endTime);
        if (Math.abs(end - start) <= 60 * 60 * 1000) {
            view.showMessage(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
            ret = false;
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( id == R.id.title_left_image) {
            view.onBack();
        }else if (id == R.id.title_right_image){
            if (isSummerTimeValid()) {
                view.onSave();
            }
        }else if (id == R.id.summer_time_from_layout) {
            view.openTimePicker(activity, 0);
        }else if (id == R.id.summer_time_to_layout) {
            view.openTimePicker(activity, 1);
        }

    }
}
