/*
 * Starts the app from its manifest, so the application must be MyApplication, then builds the
 * splash and checks that, once laid out, it finishes without starting any other page, because the
 * unsigned test build fails its signature check.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: MyApplication is created from the manifest, the splash refuses the unsigned app. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final Pages pages = new Pages();

    @Test
    public void startUpShowsSplashWhoseSignatureCheckRefusesAndCloses() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity splash = Pages.build(SplashActivity.class).setup().get();
        // Runs the main-thread work queued during setup before the page's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.findViewById(com.mm.android.direct.EasyViewerLitephone.R.id.splash_width) != null);
        assertTrue(splash.isFinishing());
        // nothing behind the check was started
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
