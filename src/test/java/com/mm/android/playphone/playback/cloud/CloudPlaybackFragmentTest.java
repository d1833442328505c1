package com.mm.android.playphone.playback.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.lorreno.common.play.PlayManager;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.session.ProviderLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud record playback as the play module makes it for a record (the provider's cloud page):
 * each of two records of a signed-in account is played from the cloud stand-in, over its own time.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackFragmentTest {
    @Rule
    public final Pages pages = new Pages();

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("hank@example.com", "pw");
        // The device's owner is set to the registered account, so the later SN-R queries concern a
        // device of the signed-in account.
        server.state().registerDevice("SN-R", "", "IPC", 1).owner = "hank@example.com";
        CloudTestSupport.logIn("hank@example.com", "pw");
        PlayTestSupport.onWifi();
    }

    @After
    public void tearDown() {
        // setUp starts a fresh server for every test, so each one must be stopped here.
        server.stop();
    }

    /** The records of the day as the cloud storage pages list them. */
    @SuppressWarnings("unchecked")
    private static List<RecordInfo> recordsOf(String day) throws InterruptedException {
        CloudQueryParams params = new CloudQueryParams();
        params.setDeviceSn("SN-R");
        params.setChannelNum(0);
        // The query covers the whole day from 00:00:00 to 23:59:59, so records at 08:00 and 09:00
        // on 2024-06-03 both fall inside it.
        params.setStartTime(TimeUtils.parseTime(day + " 00:00:00"));
        params.setEndTime(TimeUtils.parseTime(day + " 23:59:59"));
        params.setEventType(RecordInfo.RecordEventType.CloudAlarmMsg.getDescription());
        final List<Object> answers = new ArrayList<>();
        // The provider answers through a Handler on the main looper, so answers fills only while
        // settle idles that looper.
        ProviderLocator.getRecordProvider().queryRecordSummary(params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.obj);
            }
        });
        // This polls for at most 300 rounds, with at least 50 ms of real sleep in each, so it
        // gives up after roughly 15 s or more. If no answer has come by then, answers.get(0)
        // throws and the test fails.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            settle();
        }
        // Only the first message's obj is used, and it is cast unchecked to the record list.
        return (List<RecordInfo>) answers.get(0);
    }

    /** The cloud's answers come on other threads: real time passes, then the main thread's. */
    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        PlayTestSupport.idle(100);
    }

    /**
     * This waits up to 300 settle rounds for player 0 to reach STATUS_PLAYING. It returns the
     * window even if that never happens, so callers assert the status themselves.
     */
    private static PlayWindow playedWindow(Fragment page) throws InterruptedException {
        PlayWindow window = (PlayWindow) page.getView().findViewById(R.id.play_window);
        for (int i = 0; i < 300 && window.getPlayerStatus(0) != PlayManager.STATUS_PLAYING; i++) {
            settle();
        }
        return window;
    }

    /** The shown view under root that reads word (a play window's centre control), or null. */
    private static View shown(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        // The match is made on content descriptions, which is how the window's centre control is
        // found.
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            // Several views may carry the word, and only the first one that is actually shown
            // counts.
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** A record whose file the cloud refuses: the window's play fails and it shows Play again, which plays it once the cloud serves it. */
    @Test
    public void aRefusedRecordShowsPlayAgainWhichPlaysItOnceServed() throws Exception {
        CloudState.Record stored = server.state().addRecord("SN-R", "0", false, "1000", "2024-06-03 08:00:00", "2024-06-03 08:00:30");
        RecordInfo record = recordsOf("2024-06-03").get(0);
        // The flag is set after the query, so the record is already listed while the cloud refuses
        // its file.
        stored.local = true; // the cloud holds the record's file no longer
        Fragment page = PlayTestSupport.show(ProviderLocator.getDMSSPlayCompatibleProvider().createCloudFragment(record));
        PlayWindow window = (PlayWindow) page.getView().findViewById(R.id.play_window);
        View playAgain = null;
        // The test polls until the refused play has put the Play again control on screen.
        for (int i = 0; i < 300 && playAgain == null; i++) {
            settle();
            playAgain = shown(window, page.getString(R.string.play_window_refresh));
        }
        assertNotNull(playAgain);
        // A nonzero size shows the control was laid out, not just made visible.
        assertTrue(playAgain.getWidth() > 0 && playAgain.getHeight() > 0);
        // The flag is cleared before the click, so the retried play is served.
        stored.local = false;
        playAgain.performClick();
        assertEquals(PlayManager.STATUS_PLAYING, playedWindow(page).getPlayerStatus(0));
    }

    @Test
    public void twoCloudRecordsPlayEachOverItsTime() throws Exception {
        server.state().addRecord("SN-R", "0", false, "1000", "2024-06-03 08:00:00", "2024-06-03 08:00:30");
        server.state().addRecord("SN-R", "0", false, "1000", "2024-06-03 09:00:00", "2024-06-03 09:01:00");
        List<RecordInfo> records = recordsOf("2024-06-03");
        assertEquals(2, records.size());
        for (RecordInfo record : records) {
            Fragment page = PlayTestSupport.show(ProviderLocator.getDMSSPlayCompatibleProvider().createCloudFragment(record));
            assertEquals(PlayManager.STATUS_PLAYING, playedWindow(page).getPlayerStatus(0));
            DVRSeekBar bar = (DVRSeekBar) page.getView().findViewById(R.id.playback_cloud_seekbar);
            // The bar's maximum is the record's length in seconds: 30000 ms / 1000 gives 30 for
            // the first record and 60 for the second.
            assertEquals((record.getEndTime() - record.getStartTime()) / 1000, (long) bar.getMax());
        }
    }

    /** The time bar dragged: the pop-up over it shows the record's time at the finger, and closes as the finger lifts. */
    @Test
    public void draggingTheTimeBarShowsTheTimeInAPopUp() throws Exception {
        server.state().addRecord("SN-R", "0", false, "1000", "2024-06-03 08:00:00", "2024-06-03 08:00:30");
        RecordInfo record = recordsOf("2024-06-03").get(0);
        Fragment page = PlayTestSupport.show(ProviderLocator.getDMSSPlayCompatibleProvider().createCloudFragment(record));
        playedWindow(page);
        DVRSeekBar bar = (DVRSeekBar) page.getView().findViewById(R.id.playback_cloud_seekbar);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The finger goes down at a quarter of the bar's width on its vertical centre.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        // It then moves to half the width 100 ms later, which is a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        // Robolectric's application shadow gives the most recent pop-up, which is the one the drag
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The expected text is the record's start plus progress seconds, formatted as HH:mm:ss.
        // For example, a progress of 15 adds 15000 ms to the start.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(record.getStartTime() + (long) bar.getProgress() * 1000));
        assertEquals(time, ((TextView) popup.getContentView().findViewById(R.id.seek_time_txt)).getText().toString());
        // Lifting the finger must close the pop-up.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        assertFalse(popup.isShowing());
    }
}
