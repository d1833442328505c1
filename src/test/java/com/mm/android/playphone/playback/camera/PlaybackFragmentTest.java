/*
 * Opens device record playback for the first channel of a simulated two-channel recorder, for the
 * whole of today from 00:00:00 to 23:59:59, and checks that the recording plays. The fragment
 * comes from the DMSS compatible provider with the channel id and the day's start and end times as
 * arguments, and PlayTestSupport.show puts it on screen. The test polls until window 0 is playing,
 * then idles and checks that the time bar's progress has grown.
 */
package com.mm.android.playphone.playback.camera;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Device record playback as a channel's playback opens it (channel and day): the recordings of the
 * simulated recorder are found, play, and the time bar follows the playing time.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {
    @Test
    public void theDaysRecordingPlaysAndTheTimeBarMoves() throws Exception {
        DeviceTestSupport.setUp();
        ArrayList<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 2);
        // The calendar is cleared to midnight so that the start time is the beginning of today.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Bundle args = new Bundle();
        args.putInt("channelId", channels.get(0));
        args.putSerializable("startTime", day.getTime());
        // Adding 86 399 seconds gives 23:59:59 on the same day, so the span does not reach the
        // next day.
        day.add(Calendar.SECOND, 24 * 3600 - 1);
        args.putSerializable("endTime", day.getTime());
        Fragment playback = PlayTestSupport.show(ProviderLocator.getDMSSCompatibleProvider().createPlaybackFragment(args));
        // the record query runs against the device, then the first recording opens
        for (int i = 0; i < 30 && ((PlayWindow) playback.getView().findViewById(R.id.play_window)).getPlayerStatus(0) != PlayManager.STATUS_PLAYING; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(200);
        }
        PlayWindow window = (PlayWindow) playback.getView().findViewById(R.id.play_window);
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));

        DateSeekBar timeBar = (DateSeekBar) playback.getView().findViewById(R.id.playBackSeekBar);
        // The progress is read once playing has begun; after 3000 of idling, the playing time must
        // have moved the bar forward.
        float before = timeBar.getProgress();
        PlayTestSupport.idle(3000);
        assertTrue(before + " -> " + timeBar.getProgress(), timeBar.getProgress() > before);
    }
}
