/*
 * Click handler for the summer time editor that dispatches on view id to a DeviceDetailNavigator.
 * The save button first checks that the two times from getDeviceSn and getDeviceName are more than
 * an hour apart and calls refresh only if they are; otherwise it sends the rule message to
 * openChannel. The start and end rows call openDeviceDetail with 0 and 1.
 */
package com.mm.android.direct.cloud.devicemanager.presenter;

import android.app.Activity;
import android.view.View;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.devicemanager.view.DeviceDetailNavigator;
import com.mm.logic.utility.TimeUtils;

public class SummerTimeClickListener implements View.OnClickListener{
    private DeviceDetailNavigator summerTimeView;
    private Activity activity;

    private boolean enabled = false;

    public SummerTimeClickListener(Activity activity, DeviceDetailNavigator summerTimeView) {
        this.activity = activity;
        this.summerTimeView = summerTimeView;
    }

    // begin and end of the summer time must be more than one hour apart
    private boolean isValidSummerTimeRange() {
        long beginSummerTime = TimeUtils.parseTimeMillis(summerTimeView.getDeviceSn());
        long endSummerTime = TimeUtils.parseTimeMillis(summerTimeView.getDeviceName());
        // A gap of exactly 3,600,000 ms is also rejected, and the absolute value means either time
        // may come first.
        if (Math.abs(endSummerTime - beginSummerTime) <= 60 * 60 * 1000) {
            String errorMessage = activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule);
            summerTimeView.openChannel(errorMessage, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.title_left_image:
                summerTimeView.clearCache();
                break;
            case R.id.title_right_image:
                    if (isValidSummerTimeRange()){
                    summerTimeView.refresh();
                }
                break;
            case R.id.summer_time_from_layout:
                summerTimeView.openDeviceDetail(activity, 0);
                break;
            case R.id.summer_time_to_layout:
                summerTimeView.openDeviceDetail(activity, 1);
                break;
        }
    }
}
