/*
 * Checks the password-and-confirmation rule on two screens: DeviceInitActivity, opened with a
 * DEVICE_NET_INFO_EX found by a device search, and DeviceManagerDeviceCardPwdActivity, opened with
 * a list of devices. Each test first types differing values and expects the mismatch toast with no
 * activity started. It then makes the values equal and expects the screen to proceed. The init
 * screen shows a progress dialog and ends with the device's refusal; the card screen starts
 * QRCodeActivity with an encoded result. Every tap goes through tap(), which sleeps past the
 * screens' rapid-tap guard.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.lorvirio.db.Device;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.buss.DeviceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new password and its confirmation: refused with the mismatch message when they differ, taken
 * when they match and follow the rule (the first password of a new device, a device card's).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordConfirmationTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Sets the text directly, without key events, and does not wait for anything.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap after the rapid-tap guard's half second. */
    private static void tap(android.app.Activity screen, int id) throws InterruptedException {
        // 600 ms is more than the half-second guard. Without the sleep, the second tap in a test
        // could be ignored as a repeat.
        Thread.sleep(600);
        screen.findViewById(id).performClick();
    }

    @Test
    public void aDeviceIsAskedToTakeItsFirstPasswordWhenTheConfirmationMatches() throws Exception {
        // A one-element array lets the anonymous callback hand its result back to the test.
        final DEVICE_NET_INFO_EX[] found = new DEVICE_NET_INFO_EX[1];
        // found[0] is read right after this call, so the search callback must already have run by
        // the time StopSearchDevices returns.
        INetSDK.StopSearchDevices(INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(DEVICE_NET_INFO_EX info) {
                // Keeps the device whose port equals DeviceTestSupport.RECORDER.
                if (info.nPort == DeviceTestSupport.RECORDER) {
                    found[0] = info;
                }
            }
        }));
        final DeviceInitActivity init = Pages.build(DeviceInitActivity.class,
                new Intent().putExtra("devicNetInfo", found[0])).setup().get();
        type(init, R.id.device_init_password, "First-Pass1");
        type(init, R.id.password_confirm, "First-Pass2");
        // The values differ only in their last digit, so the mismatch check alone refuses them.
        tap(init, R.id.device_init_sure);
        assertEquals(init.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
        // No activity is started after a refusal.
        assertNull(shadowOf(init).getNextStartedActivity());

        type(init, R.id.password_confirm, "First-Pass1");
        tap(init, R.id.device_init_sure);
        // taken: the device is asked to take it as its first account (the recorder has its
        // account already and refuses; the one new device of the simulation is left to its own test)
        final ProgressDialog initialising = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Matching values lead to a progress dialog showing the initialising message.
        assertTrue(initialising.isShowing());
        assertEquals(init.getString(R.string.device_init_initializing), shadowOf(initialising).getMessage().toString());
        // Waits until the device's answer dismisses the dialog.
        DeviceManagerTest.waitFor("the device's answer", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return !initialising.isShowing();
            }
        });
        // The recorder already has an account, so the device refuses and the screen reports
        // failure.
        assertEquals(init.getString(R.string.device_init_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceCardIsEncodedWhenTheConfirmationMatches() throws Exception {
        ArrayList<Device> devices = new ArrayList<>();
        // One recorder with account admin and password admin123 is handed over as "allDevice".
        devices.add(DeviceTestSupport.device(1, DeviceTestSupport.RECORDER, "admin", "admin123"));
        DeviceManagerDeviceCardPwdActivity card = Pages.build(DeviceManagerDeviceCardPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceManagerDeviceCardPwdActivity.class)
                        .putExtra("allDevice", devices)).setup().get();
        // On this screen the old and new fields hold the password and its confirmation.
        type(card, R.id.password_old_text, "Card-Pass1");
        type(card, R.id.password_new_text, "Card-Pass2");
        tap(card, R.id.title_right_text);
        assertEquals(card.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());

        type(card, R.id.password_new_text, "Card-Pass1");
        tap(card, R.id.title_right_text);
        Intent qr = shadowOf(card).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // Only the presence of the encoded text is checked, not its content.
        assertNotNull(qr.getStringExtra("encodeResult"));
    }
}
