/*
 * Opens PushEventsTabActivity with a motion alarm for the newest stored two-channel recorder,
 * stamped with the current time, and checks which fragment each tab puts in the content area. The
 * live tab starts selected on PreviewFragment, the photo tab switches to the play module's
 * PlaybackFragment, and the video tab to the direct playback fragment. Each of these must reach
 * the playing state. playing polls the page's window, because play starts on other threads.
 */
package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorvirio.db.DBHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.buss.DeviceTestSupport;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A camera's alarm event (as the message list opens it): its page opens on the live view of the
 * alarm's channel, and the playback tab plays the device's recording around the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class PushEventsTabActivityTest {

    /**
     * Polls up to 40 rounds of a 50 ms sleep and 200 ms of looper time, looking the window up
     * again each round. It returns window 0's status whether or not it reached playing, so the
     * caller's assertion shows the last state.
     */
    private static int playing(Fragment page) throws InterruptedException {
        PlayWindow window = null;
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(200);
            window = (PlayWindow) page.getView().findViewById(R.id.play_window);
            if (window.getPlayerStatus(0) == PlayManager.STATUS_PLAYING) {
                break;
            }
        }
        return window.getPlayerStatus(0);
    }

    @Test
    public void alarmOpensLiveAndItsPlayback() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 2);
        int id = DBHelper.getInstance().getSequenceValue("devices");
        // The alarm time is now, formatted with Locale.US in the same pattern the message text
        // uses.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushEventsTabActivity.class);
        // The message names the device by its id; its third field, 1, is the channel that the
        // playback pages are expected to carry.
        intent.putExtra("msg", "nvr::" + id + "::1::VideoMotion::" + now + "::1::2::0::0::false::null");
        intent.putExtra("pushType", 2);
        PushEventsTabActivity page = Robolectric.buildActivity(PushEventsTabActivity.class, intent).setup().get();

        Fragment live = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(String.valueOf(live), live instanceof PreviewFragment);
        assertTrue(page.findViewById(R.id.tag_live).isSelected());
        assertEquals(PlayManager.STATUS_PLAYING, playing(live));

        // More than half a second of real time passes before a tab is tapped, the same wait the
        // other page tests keep for the rapid-tap guard.
        Thread.sleep(510);
        page.findViewById(R.id.tag_photo).performClick();
        PlayTestSupport.idle(200);
        Fragment playback = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(String.valueOf(playback), playback instanceof PlaybackFragment);
        // The playback page gets the alarm's channel as its channelNum argument.
        assertEquals(1, playback.getArguments().getInt("channelNum"));
        assertEquals(PlayManager.STATUS_PLAYING, playing(playback));
    }

    @Test
    public void videoTabPlaysTheDevicesRecordOfTheAlarm() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 2);
        int id = DBHelper.getInstance().getSequenceValue("devices");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushEventsTabActivity.class);
        intent.putExtra("msg", "nvr::" + id + "::1::VideoMotion::" + now + "::1::2::0::0::false::null");
        // No pushType extra here; the page is opened only to reach its video tab.
        PushEventsTabActivity page = Robolectric.buildActivity(PushEventsTabActivity.class, intent).setup().get();

        Thread.sleep(510);
        page.findViewById(R.id.tag_video).performClick();
        PlayTestSupport.idle(200);
        Fragment video = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // This is the direct playback fragment, not the play module's one from the other test, and
        // its window is a different PlayWindow class.
        assertTrue(String.valueOf(video), video instanceof com.mm.android.direct.cctv.playback.PlaybackFragment);
        com.mm.uc.PlayWindow window = (com.mm.uc.PlayWindow) video.getView().findViewById(R.id.playwindow);
        // The same polling as playing: up to 40 rounds, stopping early once window 0 plays.
        for (int i = 0; i < 40 && window.getPlayerStatus(0) != PlayManager.STATUS_PLAYING; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(200);
        }
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        // Window 0 holds a playback camera on the alarm's channel.
        assertEquals(1, ((com.mm.Api.DirectPBCamera) window.getCamera(0)).channel);
    }
}
