/*
 * Exercises fingerprint unlock with Robolectric's shadow of the platform FingerprintManager, with
 * a cloud server and a logged-in account behind it. setUp starts the server, logs in, then reports
 * sensor hardware and one enrolled finger so the pages offer the fingerprint option. The tests
 * trigger sensor success or failure and follow the activities that each page starts, building them
 * from the captured intents. shown reads whichever fragment the identify dialog currently hosts,
 * which tells the first prompt apart from the retry prompt.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.account.AccountPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fingerprint unlock on a phone with a sensor and an enrolled finger (the platform's
 * FingerprintManager under the FingerprintIdentify stand-in): turned on in the account's security
 * page by a matching finger, turned off through the guide, and the fingerprint login's identify
 * dialog with its retry and the way back to the password.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockTest {
    @Rule
    public final Pages pages = new Pages();

    private CloudServer server;
    /**
     * The shadow of the app's FingerprintManager; tests call authenticationSucceeds or
     * authenticationFails on it to simulate a finger.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("finn@example.com", StringUtils2.encodePassword("abcd1234"));
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount("finn@example.com");
        info.setPassword(StringUtils2.encodePassword("abcd1234"));
        final List<Message> answers = new ArrayList<>();
        ProviderLocator.getAccountProvider().loginAccount(info, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        });
        // This loop waits up to 15 seconds for the login answer but asserts nothing, so a failed
        // login only shows up in the later checks.
        long end = System.currentTimeMillis() + 15000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        Context context = CloudTestSupport.context();
        // The shadow is taken from the same system service instance that the app obtains from this
        // context.
        sensor = (ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled finger, so the sensor counts as usable and the pages show the fingerprint
        // option.
        sensor.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The identify dialog swaps its content in the container R.id.comment, so this returns the
     * fragment currently shown there.
     */
    private static Fragment shown(FingerprintIdentifyActivity dialog) {
        return dialog.getSupportFragmentManager().findFragmentById(R.id.comment);
    }

    @Test
    public void unlockIsTurnedOnByAFingerAndOffThroughTheGuide() {
        AccountPasswordActivity page = Pages.build(AccountPasswordActivity.class).setup().get();
        TextView fingerSwitch = (TextView) page.findViewById(R.id.finger_switch);
        assertTrue(page.findViewById(R.id.setting_allow_finger_login).isShown());
        assertFalse(fingerSwitch.isSelected());

        // on: the identify dialog asks for the finger, and a matching one turns the unlock on
        fingerSwitch.performClick();
        // Idling lets the click finish starting the identify activity, which is then built from
        // the captured intent.
        PlayTestSupport.idle(300);
        FingerprintIdentifyActivity dialog = Pages.build(FingerprintIdentifyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(shown(dialog) instanceof FingerprintIdentifyFragment);
        assertEquals(page.getString(R.string.user_touch_login_please_verify_touch_id),
                ((TextView) shown(dialog).getView().findViewById(R.id.fp_content)).getText().toString());
        // A match reported while the dialog listens turns the switch on and closes the dialog.
        sensor.authenticationSucceeds();
        PlayTestSupport.idle(300);
        assertTrue(fingerSwitch.isSelected());
        assertTrue(dialog.isFinishing());

        // off: the guide asks first, its confirm turns the unlock off
        fingerSwitch.performClick();
        FingerprintGuideActivity guide = Pages.build(FingerprintGuideActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(page.getString(R.string.user_account_safe_do_you_close_fingerprint_login),
                ((TextView) guide.findViewById(R.id.fp_tv_message)).getText().toString());
        // This confirm button in the guide turns the unlock off.
        guide.findViewById(R.id.tv_open_fp).performClick();
        PlayTestSupport.idle(300);
        assertFalse(fingerSwitch.isSelected());
        // A newly built security page also shows the switch off, so the change does not live only
        // in the first page's view.
        assertFalse(Pages.build(AccountPasswordActivity.class).setup().get().findViewById(R.id.finger_switch).isSelected());
    }

    @Test
    public void fingerprintLoginRetriesAWrongFingerAndGoesBackToThePassword() {
        LoginFingerprintActivity login = Pages.build(LoginFingerprintActivity.class).setup().get();
        // The account is masked: the first three characters of the local part stay and four
        // asterisks follow, so a four-letter local part hides just one character.
        assertEquals("fin****@example.com", ((TextView) login.findViewById(R.id.user_account)).getText().toString());
        // Idling waits past the delay after which the login page starts the identify dialog.
        PlayTestSupport.idle(300);
        FingerprintIdentifyActivity dialog = Pages.build(FingerprintIdentifyActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        sensor.authenticationFails();
        PlayTestSupport.idle(300);
        // A failed match replaces the first prompt with the retry fragment in the same container.
        assertTrue(shown(dialog) instanceof FingerprintIdentifyAgainFragment);

        login.findViewById(R.id.use_pwd_login).performClick();
        PlayTestSupport.idle(300);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aFingerMatchedBeforeTheDialogOpensLogsIn() {
        LoginFingerprintActivity login = Pages.build(LoginFingerprintActivity.class).setup().get();
        // matched at once, before the identify dialog opens 200 ms after the start
        sensor.authenticationSucceeds();
        PlayTestSupport.idle(300);

        // No identify activity was started, because the match arrived before the delay ran out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
