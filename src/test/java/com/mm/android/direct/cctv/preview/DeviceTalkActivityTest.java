package com.mm.android.direct.cctv.preview;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The talk list of the main screen's live view (a long press on its talk button): it lists the
 * recorders and cameras, a tap starts the talk with that device, and the device already talking
 * is only told as such.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTalkActivityTest {
    @Rule
    public final Pages pages = new Pages();

    /** The talk list that a long press on the live view's talk button opens. */
    private static DeviceTalkActivity openTalkList(CCTVMainActivity main) {
        main.findViewById(R.id.menu_talk).performLongClick();
        PlayTestSupport.idle(100);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceTalkActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(122, started.requestCode);
        return Pages.build(DeviceTalkActivity.class, started.intent).setup().get();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.device_talk_desc)).getText().toString();
    }

    /** The position of the row of the device named (the list's first row is its pull header). */
    private static int rowOf(ListView list, String name) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (name.equals(name(row(list, i)))) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The row of the device named tapped in the talk list, the talk reported back; the talk button as it then shows. */
    private static View talkTo(CCTVMainActivity main, String name) throws Exception {
        DeviceTalkActivity talk = openTalkList(main);
        ListView list = (ListView) talk.findViewById(R.id.device_listview);
        int position = rowOf(list, name);
        list.performItemClick(row(list, position), position, position);
        shadowOf(main).receiveResult(talk.getIntent(), shadowOf(talk).getResultCode(), shadowOf(talk).getResultIntent());
        // the talk is prepared on the SDK's task thread, then reported on the main thread
        View talkShown = main.findViewById(R.id.menu_h_talk);
        for (int i = 0; i < 30 && !talkShown.isSelected() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            PlayTestSupport.idle(100);
        }
        return talkShown;
    }

    /** Cloud cameras of the account (RTSP talk): one the phone can't reach is told as failed; the simulated one talks. */
    @Test
    public void aCloudCameraTalksAndAnUnreachableOneIsToldAsFailed() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CloudServer server = CloudTestSupport.startServer();
        try {
            String key = StringUtils2.encodePassword("abcd1234");
            server.state().registerAccount("talk@example.com", key);
            for (String sn : new String[]{"SIMIPC0001", "SIMIPC0009"}) {
                CloudState.Device camera = server.state().registerDevice(sn, "", "IPC", 1);
                camera.owner = "talk@example.com";
                camera.devPwd = Easy4IpComponentApi.instance().AesEncrypt(key, "admin123");
            }
            CloudTestSupport.logIn("talk@example.com", key);
            CloudTestSupport.syncDevices("talk@example.com", key);
            CCTVMainActivity main = PlayTestSupport.openMain().get();
            PlayTestSupport.freshTaps();
            ShadowToast.reset();

            assertFalse(talkTo(main, "SIMIPC0009").isSelected());
            assertEquals(main.getString(R.string.preview_talk_failed), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            assertTrue(talkTo(main, "SIMIPC0001").isSelected());
        } finally {
            // signed out: the account manager keeps a sign-in for the next tests
            ProviderLocator.getAccountProvider().logout();
            server.stop();
        }
    }

    @Test
    public void aTappedDeviceTalksAndTheTalkingOneIsTold() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 4);
        PlayTestSupport.storeDevice(DeviceTestSupport.CAMERA, 1);
        CCTVMainActivity main = PlayTestSupport.openMain().get();

        DeviceTalkActivity talk = openTalkList(main);
        ListView list = (ListView) talk.findViewById(R.id.device_listview);
        rowOf(list, "sim37777");
        int camera = rowOf(list, "sim37778");
        assertEquals(View.INVISIBLE, row(list, camera).findViewById(R.id.device_talk_icon).getVisibility());
        list.performItemClick(row(list, camera), camera, camera);
        assertTrue(talk.isFinishing());
        shadowOf(main).receiveResult(talk.getIntent(), shadowOf(talk).getResultCode(), shadowOf(talk).getResultIntent());
        // the talk is prepared on the SDK's task thread, then reported on the main thread: the
        // talk button shows it
        View talkShown = main.findViewById(R.id.menu_h_talk);
        for (int i = 0; i < 30 && !talkShown.isSelected(); i++) {
            Thread.sleep(100);
            PlayTestSupport.idle(100);
        }
        assertTrue(talkShown.isSelected());

        // the list again: the camera talking is marked; tapped, it is only told
        DeviceTalkActivity again = openTalkList(main);
        ListView list2 = (ListView) again.findViewById(R.id.device_listview);
        camera = rowOf(list2, "sim37778");
        assertEquals(View.VISIBLE, row(list2, camera).findViewById(R.id.device_talk_icon).getVisibility());
        list2.performItemClick(row(list2, camera), camera, camera);
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.preview_talk_already_opend), ShadowToast.getTextOfLatestToast());
    }
}
