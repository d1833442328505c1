package com.mm.android.direct.alarm;

import android.os.Bundle;
import android.view.View;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;

/**
 * The main screen opened on its alarm-box page (an alarm-box push, a new alarm box). It is the
 * main screen itself; the alarm pages use the names below for its title bar and refreshes.
 */
public class AlarmActivity extends CCTVMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainNativationHelper.sendModeWithBundle(MainNativationHelper.FunctionMode.alarmbox, getIntent().getExtras());
    }

    public void showTitleBar() {
        setTitleBarVisible(View.VISIBLE);
    }

    public void hideTitleBar() {
        setTitleBarVisible(View.GONE);
    }

    private void setTitleBarVisible(int visibility) {
        View titleBar = findViewById(com.mm.android.direct.EasyViewerLitephone.R.id.title);
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
    }

    /** A box was deleted: the alarm-box page shows the list again. */
    public void refreshAlarmBox(int deletedDeviceId) {
        MainNativationHelper.sendMode(MainNativationHelper.FunctionMode.alarmbox);
    }

    public void refreshAlarms() {
        MainNativationHelper.sendMode(MainNativationHelper.FunctionMode.alarmbox);
    }
}
