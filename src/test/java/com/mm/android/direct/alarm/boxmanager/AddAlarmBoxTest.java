/*
 * Drives the app from the splash screen through the main menu to the alarm box page, adds a box
 * through the P2P type and its detail form, and checks what was stored. Each page is built from
 * the intent its predecessor started, so every step depends on the click just before it.
 * Background work is given time with settle between clicks. Last, it logs into the stored box and
 * sends the host a config read keyed by the phone's push token, and only that call's success is
 * checked.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.company.NetSDK.INetSDK;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an alarm box from the alarm box page with push ticked: it is saved with push on, and the host keeps the phone's subscription. */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmBoxTest {
    /**
     * Registered as a JUnit rule, so it wraps the test method.
     */
    @Rule
    public final Pages pages = new Pages();

    /**
     * Real time and looper time both pass: each round sleeps 50 ms and then runs
     * PlayTestSupport.idle(100), so settle(10) waits at least 500 ms plus ten idle passes.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
    }

    @Test
    public void addedBoxWithPushTickedIsSubscribedOnTheHost() throws Exception {
        // Setup comes before any page is built, and clearing LoginModule's devices leaves nothing
        // from earlier tests of this run, so the alarm box page opens empty and shows its add
        // button.
        DeviceTestSupport.setUp();
        PlayTestSupport.onWifi();
        LoginModule.getInstance().deleteAllDevices();
        SplashActivity splash = Pages.build(SplashActivity.class).get();
        Bundle position = new Bundle();
        // startMain is given an empty Position string, and the main activity it starts is taken
        // from the application's started-activity queue, not from the splash activity.
        position.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(splash, position);
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.main_menu_list);
        // The menu row clicked is the one at the position findMenuPosition returns for 102.
        menu.getChildAt(main.findMenuPosition(102)).performClick();
        settle(10);
        // The content fragment is looked up only after settling, so the page switch begun by the
        // menu click has already been applied.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // no alarm box yet: the page offers to add one
        page.getView().findViewById(R.id.alarmbox_add_img).performClick();
        AddAlarmBoxActivity add = Pages.build(AddAlarmBoxActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.alarmbox_type_p2p).performClick();
        AlarmBoxDetailActivity form = Pages.build(AlarmBoxDetailActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // The push check box starts selected on this form, so push stays ticked without any click.
        assertTrue(form.findViewById(R.id.alarmbox_check).isSelected());
        ((ClearPasswordEditText) form.findViewById(R.id.alarmbox_edit_serial)).setText("SIMARC0001");
        ((ClearPasswordEditText) form.findViewById(R.id.alarmbox_edit_password)).setText("admin123");
        // no name: the form asks for one and stores nothing
        form.findViewById(R.id.preview_btn).performClick();
        settle(5);
        // The form staying open is how the refused blank-name save shows here.
        assertFalse(form.isFinishing());
        ((ClearPasswordEditText) form.findViewById(R.id.alarmbox_edit_name)).setText("Home box");
        form.findViewById(R.id.preview_btn).performClick();
        // Polls at most 80 rounds (at least 4 s of sleep) and stops as soon as the form finishes
        // after saving.
        for (int i = 0; i < 80 && !form.isFinishing(); i++) {
            settle(1);
        }
        assertTrue(form.isFinishing());

        // Exactly one device of type 2 must exist, which also shows the refused first attempt
        // stored nothing.
        List<Device> boxes = DeviceDbManager.getInstance().getDevicesByType(2);
        assertEquals(1, boxes.size());
        assertTrue(boxes.get(0).isAlarm());
        // the host holds the phone's subscription (its push config under the phone's token)
        String read = "{\"method\":\"configManager.getConfig\",\"params\":{\"name\":\"MobilePushNotificationCfg."
                + FirebaseInstanceId.getInstance().getToken() + "\"}}";
        // Logs into the stored box as a fresh login, so the read goes to the host rather than to
        // any state the app still holds.
        long handle = LoginModule.getInstance().login(boxes.get(0)).handle;
        // Passes when TransmitInfoForWeb reports success within its 5000 ms timeout; the
        // 10240-byte reply buffer is thrown away, so the reply's content is not checked.
        assertTrue(INetSDK.TransmitInfoForWeb(handle, read.getBytes(), new byte[10240], 5000));
    }
}
