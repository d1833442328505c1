package com.mm.android.direct.door;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;

/**
 * The main screen opened on its door-station page (a door call or door message from a push, or
 * the door item). It is the main screen itself, so the door pages reach the same content area,
 * menu and cloud-record page under the names the door code uses.
 */
public class DoorActivity extends CCTVMainActivity {

    /** The door screen in front, or null. */
    public static DoorActivity instance = null;

    /** A door page that handles the keys itself (return true to consume). */
    public interface KeyHandler {
        boolean onKey(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MainNativationHelper.sendModeWithBundle(MainNativationHelper.FunctionMode.door, getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Shows the fragment in the content area (the door code names the container it means). */
    public void replaceFragment(Fragment fragment, int containerId) {
        replaceContentFragment(fragment);
    }

    public void setMenuSelection(int menuIndex, int subIndex) {
        switchTab(menuIndex, subIndex);
    }

    public void showCloudRecordQuery(String deviceSn, String channelNum, int type) {
        openCloudRecordQuery(deviceSn, channelNum, type);
    }
}
