package com.mm.android.playphone.playback.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.lorreno.common.play.PlayManager;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.session.ProviderLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Cloud record playback as the play module makes it for a record (the provider's cloud page):
 * each of two records of a signed-in account is played from the cloud stand-in, over its own time.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackFragmentTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("hank@example.com", "pw");
        // The serial set here is the one that recordsOf queries and that the records of the test
        // are added to.
        server.state().registerDevice("SN-R", "", "IPC", 1).owner = "hank@example.com";
        CloudTestSupport.logIn("hank@example.com", "pw");
        PlayTestSupport.onWifi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The records of the day as the cloud storage pages list them. */
    @SuppressWarnings("unchecked")
    private static List<RecordInfo> recordsOf(String day) throws InterruptedException {
        // The query covers one whole day from 00:00:00 to 23:59:59 on channel 0, for the cloud
        // alarm message event type.
        CloudQueryParams params = new CloudQueryParams();
        params.setDeviceSn("SN-R");
        params.setChannelNum(0);
        params.setStartTime(TimeUtils.parseTime(day + " 00:00:00"));
        params.setEndTime(TimeUtils.parseTime(day + " 23:59:59"));
        params.setEventType(RecordInfo.RecordEventType.CloudAlarmMsg.getDescription());
        // The handler stores each message's object, and only the first one is read back as the
        // record list.
        final List<Object> answers = new ArrayList<>();
        ProviderLocator.getRecordProvider().queryRecordSummary(params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.obj);
            }
        });
        // Polls for up to 300 rounds, which is at least 15 s of sleeping; if nothing has arrived
        // by then, answers.get(0) throws and the test fails.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            settle();
        }
        return (List<RecordInfo>) answers.get(0);
    }

    /** The cloud's answers come on other threads: real time passes, then the main thread's. */
    private static void settle() throws InterruptedException {
        // The sleep gives the other threads time to answer, and idle then runs what they posted to
        // the main thread.
        Thread.sleep(50);
        PlayTestSupport.idle(100);
    }

    private static PlayWindow playedWindow(Fragment page) throws InterruptedException {
        PlayWindow window = (PlayWindow) page.getView().findViewById(R.id.play_window);
        // The loop may end without the player playing; the caller asserts the status, so a timeout
        // still fails the test.
        for (int i = 0; i < 300 && window.getPlayerStatus(0) != PlayManager.STATUS_PLAYING; i++) {
            settle();
        }
        return window;
    }

    @Test
    public void twoCloudRecordsPlayEachOverItsTime() throws Exception {
        // The records are 30 s and 60 s long, so the expected bar maxima are 30 and 60.
        server.state().addRecord("SN-R", "0", false, "1000", "2024-06-03 08:00:00", "2024-06-03 08:00:30");
        server.state().addRecord("SN-R", "0", false, "1000", "2024-06-03 09:00:00", "2024-06-03 09:01:00");
        List<RecordInfo> records = recordsOf("2024-06-03");
        assertEquals(2, records.size());
        for (RecordInfo record : records) {
            Fragment page = PlayTestSupport.show(ProviderLocator.getDMSSPlayCompatibleProvider().createCloudFragment(record));
            assertEquals(PlayManager.STATUS_PLAYING, playedWindow(page).getPlayerStatus(0));
            DVRSeekBar bar = (DVRSeekBar) page.getView().findViewById(R.id.playback_cloud_seekbar);
            // Worked example: the first record spans 30000 ms, and 30000 / 1000 gives 30, which
            // must equal getMax() widened to long.
            assertEquals((record.getEndTime() - record.getStartTime()) / 1000, (long) bar.getMax());
        }
    }
}
