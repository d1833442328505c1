/*
 * Checks that cancelling an alarm from the message page clears it on the alarm host. The test
 * stores the box, raises an input on the simulated host and confirms zone one reports it. It then
 * opens the main screen as the splash would, taps the page's cancel, and chooses the box in the
 * popup list. After waiting for the success toast, it reads zone one again through zoneOne, which
 * logs in via LoginModule and reads area status from AlarmArmManager.
 */
package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.company.NetSDK.SimDevice;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.wired.AlarmArmManager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message page's alarm cancel: the chosen alarm box (the simulated host SIMARC0001) clears its alarm. */
@RunWith(RobolectricTestRunner.class)
public class ClearAlarmFromMessagesTest {
    @Rule
    public final Pages pages = new Pages();

    /** Zone 1's state as the host reports it (1: in alarm). */
    private static int zoneOne(AlarmBoxDevice box) {
        // The handle is set from the box's login before every status read.
        AlarmArmManager.getInstance().setLoginHandle(LoginModule.getInstance().login(box));
        assertTrue(AlarmArmManager.getInstance().getAreasStatus());
        // First area, first zone: the status arrays are indexed from 0.
        return AlarmArmManager.areasStatus.stuAreaStatus[0].stuZoneStatus[0].emStatus;
    }

    @Test
    public void alarmCancelClearsTheChosenBoxsAlarm() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.onWifi();
        // With the stored devices removed, the cancel list offers only this box after its header.
        LoginModule.getInstance().deleteAllDevices();
        AlarmBoxDevice box = new AlarmBoxDevice();
        box.setType(2);
        box.setDeviceName("Home box");
        // The IP field holds the simulated host's serial, which SimDevice.bySerial looks up.
        box.setIp("SIMARC0001");
        box.setPort("37777");
        box.setUserName("admin");
        box.setPassWord("admin123");
        DeviceDbManager.getInstance().insertDevice(box);
        // Raising input 0 puts zone one in alarm.
        SimDevice.bySerial("SIMARC0001").triggerAlarmInput(0, true);
        assertEquals(1, zoneOne(box));

        SplashActivity splash = Pages.build(SplashActivity.class).get();
        Bundle position = new Bundle();
        position.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(splash, position);
        // The main screen is built from the intent that startMain started, as recorded by the
        // shadow.
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        main.dispatchMenuIndex(6, true);
        PlayTestSupport.idle(1000);
        PushFragment messages = null;
        // Keeps the last PushFragment found among the children of the page in main_content.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().getFragments()) {
            if (f instanceof PushFragment) {
                messages = (PushFragment) f;
            }
        }
        messages.getView().findViewById(R.id.alarm_cancle).performClick();
        ListView boxes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.favorite_list);
        // the menu's first row is its header; the box follows
        boxes.performItemClick(null, 1, 1);
        String cleared = main.getString(R.string.alarmbox_message_cancel_alarm_success);
        // The cancel is answered from another thread: the loop polls for the success toast up to
        // 30 times.
        for (int i = 0; i < 30 && !cleared.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
        assertEquals(cleared, ShadowToast.getTextOfLatestToast());
        // After the cancel, zone one is out of alarm.
        assertEquals(0, zoneOne(box));
    }
}
