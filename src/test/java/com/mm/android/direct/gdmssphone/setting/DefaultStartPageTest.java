/*
 * Checks each default-start-page choice from end to end. startPageAfterChoosing taps a row on the
 * settings page, then builds a splash without setup and calls its onActivityResult with request 3
 * and RESULT_OK, which must start the main screen. The main screen is built from that intent and
 * idled, and the class of the fragment in main_content is returned. The three choices run one
 * after another in one test, and each start must show the page of the row tapped just before it.
 */
package com.mm.android.direct.gdmssphone.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.session.ProviderLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The default start page of the general settings: the page chosen there is the page the main
 * screen opens on at the next start (behind the splash's check: the country page has returned).
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultStartPageTest {
    @Rule
    public final Pages pages = new Pages();

    /** The page the main screen shows after a start with this choice (a row of the settings page). */
    private static Class<?> startPageAfterChoosing(int row) {
        Activity settings = Pages.build(UniDefaultPreviewActivity.class).setup().get();
        settings.findViewById(row).performClick();
        // Built without setup, so none of its lifecycle runs; only the result handler is called
        // below.
        SplashActivity splash = Pages.build(SplashActivity.class).get();
        // onActivityResult is protected on Activity, so it is reached through reflection, with a
        // null data intent.
        ReflectionHelpers.callInstanceMethod(splash, "onActivityResult", ClassParameter.from(int.class, 3),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        // The start is read from the application's record of started activities, and it must name
        // the main screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), started.getComponent().getClassName());
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class, started).setup().get();
        // Runs the posted main-thread work, so the start page is in place before the fragment
        // manager is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        return page.getClass();
    }

    @Test
    public void theChosenStartPageOpensAtTheNextStart() {
        PlayTestSupport.withSounds();
        assertEquals(DoorPreviewFragment.class, startPageAfterChoosing(R.id.default_door_layout));
        // The alarm page is compared with the class of the fragment the compatible provider hands
        // out, not with a fixed class.
        assertEquals(ProviderLocator.getDMSSCompatibleProvider().getAlarmBoxFragment().getClass(),
                startPageAfterChoosing(R.id.default_alarm_layout));
        assertEquals(PreviewFragment.class, startPageAfterChoosing(R.id.default_preview_layout));
    }
}
