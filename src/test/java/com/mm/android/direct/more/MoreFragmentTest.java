/*
 * Tests the device-password reset from the More page against a local cloud server started for each
 * test. scanned() clears the toasts, hands the page a scanner result for request 124 with the code
 * in the "result" extra, and idles until a toast starting with "Reset" appears. The full code must
 * be sent and recorded by the server under the app's name. A code holding only its first field
 * must be refused as unreadable and must never reach the server.
 */
package com.mm.android.direct.more;

import android.app.Activity;
import android.content.Intent;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Settings → More: a device password reset by a scanned code goes to the cloud's reset service. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    @Rule
    public final Pages pages = new Pages();

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The scanner's answer (request 124) as the page gets it; the toast the answer shows. */
    private static String scanned(MoreFragment<?> more, String code) throws InterruptedException {
        ShadowToast.reset();
        more.onActivityResult(124, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // the live page, shown first, may still toast its empty window
        for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Reset"); i++) {
            PlayTestSupport.idle(100);
            Thread.sleep(20);
        }
        // After the rounds run out this returns whatever toast came last, and the caller's assert
        // then reports it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aScannedCodeIsSentForTheReset() throws Exception {
        CCTVMainActivity main = PlayTestSupport.openMain().get();
        // Opens item 8 of the main menu, then the setting_more row. After the idle, the fragment
        // in main_content is taken as the More page.
        PlayTestSupport.openMenuItem(main, 8);
        main.findViewById(R.id.setting_more).performClick();
        PlayTestSupport.idle(300);
        MoreFragment<?> more = (MoreFragment<?>) main.getSupportFragmentManager().findFragmentById(R.id.main_content);

        String code = "SIMNVR0001,3C:EF:8C:00:11:22,20261219,7F3A9C";
        assertEquals("Reset request sent", scanned(more, code));
        // resetRequests maps each received code to the client name sent with it.
        assertEquals("EasyViewerLite", server.state().resetRequests.get(code));

        assertEquals("Reset request failed(unreadable security code)", scanned(more, "SIMNVR0001"));
        assertFalse(server.state().resetRequests.containsKey("SIMNVR0001"));
    }
}
