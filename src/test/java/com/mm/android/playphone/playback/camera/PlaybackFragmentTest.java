package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playphone.MainScreenPlayTest;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device record playback as a channel's playback opens it (channel and day): the recordings of the
 * simulated recorder are found, play, and the time bar follows the playing time. From the main
 * screen's playback page, a second choice of day and channels starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {
    @Rule
    public final Pages pages = new Pages();

    @Test
    public void theDaysRecordingPlaysAndTheTimeBarMoves() throws Exception {
        DeviceTestSupport.setUp();
        ArrayList<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 2);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Bundle args = new Bundle();
        args.putInt("channelId", channels.get(0));
        args.putSerializable("startTime", day.getTime());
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
        float before = timeBar.getProgress();
        PlayTestSupport.idle(3000);
        assertTrue(before + " -> " + timeBar.getProgress(), timeBar.getProgress() > before);
    }

    /**
     * The main screen's playback page, chosen twice in its device list: yesterday 10-11 on two
     * channels (played, window 0 maximised, faster, slower, a tap on the time bar), then two days
     * ago 14-16 on two others. The second choice plays; its time bar holds nothing of the first;
     * window 0 maximised plays faster and slower and a tap on the bar seeks it.
     */
    @Test
    public void aSecondChoiceOfTheMainScreensPlaybackPlaysAtItsSpeedAndSeeks() throws Exception {
        ActivityController<CCTVMainActivity> main = openMainWithRecorder();
        Fragment parent = PlayTestSupport.openMenuItem(main.get(), 2);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        choose(main.get(), parent, day, 10, 11, 1, 2);
        View page = parent.getChildFragmentManager().findFragmentById(R.id.child_content).getView();
        PlayWindow window = (PlayWindow) page.findViewById(R.id.play_window);
        DateSeekBar bar = (DateSeekBar) page.findViewById(R.id.playBackSeekBar);
        tap(window, 0.75f, 0.25f); // window 1 selected, then window 0 maximised
        settle(5);
        tap(window, 0.25f, 0.25f);
        tap(window, 0.25f, 0.25f);
        settle(5);
        page.findViewById(R.id.playBackfast).performClick();
        page.findViewById(R.id.playBackslow).performClick();
        tap(bar, 0.5f + 5f / bar.getWidth(), 0.5f);
        settle(5);

        day.add(Calendar.DAY_OF_MONTH, -1);
        choose(main.get(), parent, day, 14, 16, 3, 4);
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        assertNull(bar.getClipRects()); // yesterday's hour is not shown
        tap(window, 0.25f, 0.25f);
        tap(window, 0.25f, 0.25f);
        settle(5);
        page.findViewById(R.id.playBackfast).performClick();
        assertEquals(2f, window.getPlaySpeed(0), 0f);
        page.findViewById(R.id.playBackslow).performClick();
        page.findViewById(R.id.playBackslow).performClick();
        assertEquals(0.5f, window.getPlaySpeed(0), 0f);
        // the whole day's scale, as on the first choice: 5 pixels are more than 20 minutes
        float before = bar.getProgress();
        tap(bar, 0.5f + 5f / bar.getWidth(), 0.5f);
        settle(5);
        assertTrue(before + " -> " + bar.getProgress(), bar.getProgress() > before + 1200);
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        main.pause().stop().destroy();
    }

    /**
     * After a second choice (two days ago 8-11, the first yesterday 10-11) a drag on the time bar
     * (at the whole day's scale, more than its tap slop) seeks the player to the dragged time, and a
     * drag before the records goes to their start.
     */
    @Test
    public void aDragAfterASecondChoiceSeeksTheDraggedTime() throws Exception {
        ActivityController<CCTVMainActivity> main = openMainWithRecorder();
        Fragment parent = PlayTestSupport.openMenuItem(main.get(), 2);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        choose(main.get(), parent, day, 10, 11, 1, 2);
        settle(5);
        day.add(Calendar.DAY_OF_MONTH, -1);
        choose(main.get(), parent, day, 8, 11, 3, 4);
        settle(10); // the player's first time report
        DateSeekBar bar = (DateSeekBar) parent.getChildFragmentManager().findFragmentById(R.id.child_content).getView().findViewById(R.id.playBackSeekBar);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        drag(bar, day.getTimeInMillis());
        assertEquals(day.getTimeInMillis() / 1000, bar.getDateByProgress(bar.getProgress()).getTime() / 1000, 30);
        day.set(Calendar.HOUR_OF_DAY, 5);
        drag(bar, day.getTimeInMillis());
        day.set(Calendar.HOUR_OF_DAY, 8);
        assertEquals(day.getTimeInMillis() / 1000, bar.getDateByProgress(bar.getProgress()).getTime() / 1000, 30);
        main.pause().stop().destroy();
    }

    /** The main screen, signed out, with a stored recorder of four channels. */
    private static ActivityController<CCTVMainActivity> openMainWithRecorder() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 4);
        ProviderLocator.getAccountProvider().logout();
        ActivityController<CCTVMainActivity> main = PlayTestSupport.openMain();
        PlayTestSupport.freshTaps();
        return main;
    }

    /** A drag on the time bar that brings the given time (ms) under its cursor, then the player's time on it. */
    private static void drag(DateSeekBar bar, long time) throws InterruptedException {
        float dx = (bar.getDateByProgress(bar.getProgress()).getTime() - time) / 1000f / bar.visibleSpan() * bar.getWidth();
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle(12);
    }

    /** The page's device list: the day from..to (hours) in its pickers, two channel rows, start; until both play. */
    private static void choose(CCTVMainActivity main, Fragment parent, Calendar day, int from, int to, int row1, int row2) throws Exception {
        parent.getView().findViewById(R.id.device_list_img).performClick();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DeviceListPlaybackActivity devices = Pages.build(DeviceListPlaybackActivity.class, list).setup().get();
        devices.findViewById(R.id.start_time_text).performClick();
        MainScreenPlayTest.pickTime(day, from);
        devices.findViewById(R.id.end_time_text).performClick();
        MainScreenPlayTest.pickTime(day, to);
        ListView tree = (ListView) devices.findViewById(R.id.list_tree);
        for (int row : new int[]{0, row1, row2}) {
            Thread.sleep(600); // the list's rapid-tap guard
            shadowOf(tree).populateItems();
            tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        }
        devices.findViewById(R.id.start_parent).performClick();
        shadowOf(main).receiveResult(list, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        PlayWindow window = (PlayWindow) parent.getChildFragmentManager().findFragmentById(R.id.child_content).getView().findViewById(R.id.play_window);
        for (int i = 0; i < 40 && window.getPlayerStatus(1) != PlayManager.STATUS_PLAYING; i++) {
            settle(1);
        }
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(1));
    }

    /** A tap at a point of the view (fractions of its width and height). */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * x, v.getHeight() * y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * x, v.getHeight() * y, 0));
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
    }
}
