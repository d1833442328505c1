/*
 * Covers the cloud records of channel 0 of device SN-R. It first uses RecordManager and the SaaS
 * provider directly, then CloudRecordQueryFragment, its calendar child fragment and the cloud
 * playback page. Provider queries answer through a Handler, so await wraps each query in a
 * main-looper Handler and polls until one Message arrives. The UI tests likewise idle the looper
 * in 15-second loops until the page's records, the calendar's loading tag or the player status
 * change. setUp registers the account and device and logs in. The page tests sync the device list
 * first because the page reads the device from local storage. Records are placed today, or on the
 * first day of the current month, so that the page's default day or month contains them.
 */
package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.CloudStreamInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.module.record.RecordManager;
import com.mm.android.session.ProviderLocator;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorreno.common.play.PlayManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.playback2.PlaybackCloudFragment;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DVRSeekBar;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.uc.PlayWindow;

import org.junit.Rule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud records of a device channel through the record provider of the app (as the cloud storage
 * screens reach it) against the cloud stand-in: the days of a month that have records, the
 * records of a day, the address of one (CloudRecordLoader's call) and deleting it; on the cloud
 * records page, the records of the day listed and a tapped one played from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SaasRecordTest {
    @Rule
    public final Pages pages = new Pages();

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("hank@example.com", "pw");
        server.state().registerDevice("SN-R", "", "IPC", 1).owner = "hank@example.com";
        CloudTestSupport.logIn("hank@example.com", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lets a lambda hand the answering Handler to the provider method under test.
     */
    private interface Call {
        void run(Handler handler);
    }

    /** Runs one provider query and waits for its answer on the main looper. */
    private static Message await(Call call) {
        final List<Message> answers = new ArrayList<Message>();
        call.run(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message is copied with Message.obtain because Android recycles the original
                // after handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // Exactly one answer is required. None means the 15-second wait ran out.
        assertEquals("one answer", 1, answers.size());
        return answers.get(0);
    }

    @Test
    public void recordsOfADayAreListedPlayedAndDeleted() throws Exception {
        // Adds two records in the same month, on days 3 and 20. Only the day-3 record falls inside
        // the day query further down.
        CloudState.Record r = server.state().addRecord("SN-R", "0", false, "1000", "2024-06-03 08:00:00", "2024-06-03 08:00:30");
        server.state().addRecord("SN-R", "0", false, "1000", "2024-06-20 09:00:00", "2024-06-20 09:00:30");
        final RecordManager records = ProviderLocator.getRecordProvider();

        // The mask has one entry per day of the month, at index day minus 1: 30 entries for a
        // 30-day month, day 3 at index 2, day 20 at index 19, and the empty day 4 at index 3.
        boolean[] days = (boolean[]) await(h -> records.getRecordPublicCloudMask("SN-R", "0", 2024, 6, RecordInfo.RecordEventType.CloudAlarmMsg, h)).obj;
        assertEquals(30, days.length);
        assertTrue(days[2]);
        assertFalse(days[3]);
        assertTrue(days[19]);

        final CloudQueryParams params = new CloudQueryParams();
        params.setDeviceSn("SN-R");
        params.setChannelNum(0);
        // The query spans day 3 from 00:00:00 to 23:59:59, so the day-20 record is excluded.
        params.setStartTime(TimeUtils.parseTime("2024-06-03 00:00:00"));
        params.setEndTime(TimeUtils.parseTime("2024-06-03 23:59:59"));
        params.setEventType(RecordInfo.RecordEventType.CloudAlarmMsg.getDescription());
        Message listed = await(h -> records.queryRecordSummary(params, h));
        // The list arrives with what equal to 3 and the records in obj.
        assertEquals(3, listed.what);
        @SuppressWarnings("unchecked")
        final List<RecordInfo> day = (List<RecordInfo>) listed.obj;
        assertEquals(1, day.size());
        assertEquals(r.recordId, day.get(0).getId());

        // The server's region for the record is passed along, and the returned URL must end in the
        // record id plus ".mp4".
        CloudStreamInfo stream = ProviderLocator.getSaasProvider().getCloudRecordStream("SN-R", r.recordId, "1000", r.region, "", 15000);
        assertTrue(stream.getRecordUrl().endsWith("/" + r.recordId + ".mp4"));

        // Deleting the day's list answers with what equal to 1 and leaves only the day-20 record
        // on the server.
        assertEquals(1, await(h -> records.deleteRecords(day, h)).what);
        assertEquals(1, server.state().recordsOf("SN-R").size());
    }

    /** The cloud records page of SN-R channel 0 (today), shown once its records are loaded. */
    private CloudRecordQueryFragment showRecordPage() throws Exception {
        // The device as the device list sync keeps it (the page reads its name from there).
        new DeviceListTask(CloudTestSupport.context(), "hank@example.com", "pw", null).execute().get(20, TimeUnit.SECONDS);

        // The page takes the serial and the channel as string arguments and is hosted in a bare
        // FragmentActivity. commitNow attaches it synchronously so that its view exists before
        // polling starts.
        CloudRecordQueryFragment page = new CloudRecordQueryFragment();
        Bundle args = new Bundle();
        args.putString("DEVICE_SNCODE", "SN-R");
        args.putString("CHANNEL_INDEX", "0");
        page.setArguments(args);
        FragmentActivity host = Pages.build(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        long end = System.currentTimeMillis() + 15000;
        // Returns after the first records arrive or after 15 seconds. The callers assert the count
        // themselves, so a page that stays empty fails there.
        while (page.getRecords().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return page;
    }

    @Test
    public void theCloudRecordPageListsTheCloudRecordsOfTheDay() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The record starts just after local midnight today, which is the page's default day.
        CloudState.Record r = server.state().addRecord("SN-R", "0", false, "1000", today + " 00:00:10", today + " 00:00:40");
        CloudRecordQueryFragment page = showRecordPage();
        assertEquals(1, page.getRecords().size());
        assertEquals(r.recordId, page.getRecords().get(0).getId());
    }

    /** The page's date opens the month calendar, headed by the names of the week's days. */
    @Test
    public void theDateOpensTheMonthCalendarWithTheWeekNames() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        server.state().addRecord("SN-R", "0", false, "1000", today + " 00:00:10", today + " 00:00:40");
        CloudRecordQueryFragment page = showRecordPage();
        // Tapping the date opens the calendar as a child fragment tagged "record_calendar".
        page.getView().findViewById(R.id.tv_choose_date).performClick();
        PlayTestSupport.idle(300);
        Fragment calendar = page.getChildFragmentManager().findFragmentByTag("record_calendar");
        GridView days = (GridView) calendar.getView().findViewById(R.id.grid_date);
        String[] names = page.getResources().getStringArray(R.array.play_module_week_short);
        // The first seven grid cells are the header of week names, in the order of the
        // play_module_week_short array.
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], ((TextView) days.getChildAt(i).findViewById(R.id.txt_weekName)).getText().toString());
        }
    }

    /**
     * The cloud record page as the main screen opens it: its calendar marks the day with records,
     * its back arrow closes it and leaves the page's day, and a picked day lists its records.
     */
    @Test
    public void theCalendarMarksTheDaysWithRecordsClosesByItsBackArrowAndAPickedDayListsItsRecords() throws Exception {
        // This test opens the page from the main activity rather than through showRecordPage, so
        // it runs the sync itself.
        new DeviceListTask(CloudTestSupport.context(), "hank@example.com", "pw", null).execute().get(20, TimeUnit.SECONDS);
        // The pattern yyyy-MM-01 gives the first day of the current month, so the record is in the
        // calendar's month but on day 1.
        String first = new SimpleDateFormat("yyyy-MM-01", Locale.US).format(new Date());
        CloudState.Record r = server.state().addRecord("SN-R", "0", false, "1000", first + " 00:00:10", first + " 00:00:40");
        CCTVMainActivity main = PlayTestSupport.openMain().get();
        main.openCloudRecordQuery("SN-R", "0", 1);
        PlayTestSupport.idle(300);
        CloudRecordQueryFragment page = (CloudRecordQueryFragment) main.getSupportFragmentManager().findFragmentByTag("tag_CloudRecordQueryFragment");
        TextView date = (TextView) page.getView().findViewById(R.id.tv_choose_date);
        // The label is kept so the test can show that closing the calendar by its back arrow
        // leaves the page's day unchanged.
        String today = date.getText().toString();
        date.performClick();
        Fragment calendar = awaitCalendar(page);
        GridView days = (GridView) calendar.getView().findViewById(R.id.grid_date);
        int firstCell = 7; // after the week names
        while (!"1".equals(((TextView) days.getAdapter().getView(firstCell, null, days).findViewById(R.id.txt_dateName)).getText().toString())) firstCell++;
        // The day that has a record shows a drawable in its img_pic marker.
        assertNotNull(((android.widget.ImageView) days.getAdapter().getView(firstCell, null, days).findViewById(R.id.img_pic)).getDrawable());
        // The title shows the current month as year/month without zero padding, for example
        // 2025/3.
        assertEquals(new SimpleDateFormat("yyyy/M", Locale.US).format(new Date()), ((TextView) calendar.getView().findViewById(R.id.title_center)).getText().toString());

        calendar.getView().findViewById(R.id.title_back).performClick();
        PlayTestSupport.idle(300);
        assertNull(page.getChildFragmentManager().findFragmentByTag("record_calendar"));
        assertEquals(today, date.getText().toString());

        date.performClick();
        calendar = awaitCalendar(page);
        days = (GridView) calendar.getView().findViewById(R.id.grid_date);
        // Tapping day 1 must close the calendar, switch the date label to that day and load that
        // day's records.
        days.getAdapter().getView(firstCell, null, days).findViewById(R.id.root_layout).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (page.getRecords().isEmpty() && System.currentTimeMillis() < end) {
            PlayTestSupport.idle(100);
        }
        assertNull(page.getChildFragmentManager().findFragmentByTag("record_calendar"));
        assertEquals(first, date.getText().toString());
        assertEquals(r.recordId, page.getRecords().get(0).getId());
    }

    /**
     * Where a month's first week needs four of its days (a German calendar), the calendar of a
     * month that starts on a Thursday, Friday or Saturday still shows the month's last day.
     */
    @Test
    public void aMonthStartingLateInTheWeekShowsItsLastDayInAGermanCalendar() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is switched to Germany and restored in finally, so both the Calendar
        // below and the page follow the German week rules.
        Locale.setDefault(Locale.GERMANY);
        try {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            server.state().addRecord("SN-R", "0", false, "1000", today + " 00:00:10", today + " 00:00:40");
            CloudRecordQueryFragment page = showRecordPage();
            page.getView().findViewById(R.id.tv_choose_date).performClick();
            Fragment calendar = awaitCalendar(page);
            Calendar month = Calendar.getInstance();
            month.set(Calendar.DAY_OF_MONTH, 1);
            // Steps back one month at a time until the month's first day falls on Thursday or
            // later. DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so months starting Sunday
            // to Wednesday are skipped, and the local Calendar moves with each tap on the page.
            while (month.get(Calendar.DAY_OF_WEEK) < Calendar.THURSDAY) {
                PlayTestSupport.idle(1000);
                calendar.getView().findViewById(R.id.iv_last_month).performClick();
                awaitCalendar(page);
                month.add(Calendar.MONTH, -1);
            }
            GridView days = (GridView) calendar.getView().findViewById(R.id.grid_date);
            // The month's length, for example "31", is the text that one visible day cell must
            // show.
            String last = String.valueOf(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            boolean shown = false;
            // Starts at 7 to skip the week names. Only visible cells count, so a hidden cell
            // carrying the same text does not pass the check.
            for (int i = 7; i < days.getAdapter().getCount(); i++) {
                TextView day = (TextView) days.getAdapter().getView(i, null, days).findViewById(R.id.txt_dateName);
                shown |= day.getVisibility() == View.VISIBLE && last.equals(day.getText().toString());
            }
            assertTrue("day " + last + " is shown", shown);
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The record page's calendar once its month's marks are in. */
    private static Fragment awaitCalendar(CloudRecordQueryFragment page) {
        PlayTestSupport.idle(300);
        Fragment calendar = page.getChildFragmentManager().findFragmentByTag("record_calendar");
        View loading = calendar.getView().findViewById(R.id.loading_layout);
        long end = System.currentTimeMillis() + 15000;
        // The calendar tags its loading layout with 0 once the month's marks are in. The equals
        // check also handles a null tag, and the wait gives up after 15 seconds.
        while (!Integer.valueOf(0).equals(loading.getTag()) && System.currentTimeMillis() < end) {
            PlayTestSupport.idle(100);
        }
        return calendar;
    }

    /**
     * The day's only record checked in the select mode, then the list pulled to refresh: the record
     * that came in meanwhile is listed unchecked, as is the first one.
     */
    @Test
    public void afterAPullToRefreshNoRecordIsChecked() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        server.state().addRecord("SN-R", "0", false, "1000", today + " 00:00:10", today + " 00:00:40");
        CloudRecordQueryFragment page = showRecordPage();
        PullToRefreshListView refresh = (PullToRefreshListView) page.getView().findViewById(R.id.record_list);
        ListView list = refresh.getRefreshableView();
        // Adapter positions include the header views, so the first record's row is at the header
        // count.
        int row = list.getHeaderViewsCount();
        // A long click enters select mode and checks that row, so its photo_checked mark becomes
        // visible.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.photo_checked).getVisibility());

        server.state().addRecord("SN-R", "0", false, "1000", today + " 00:01:10", today + " 00:01:40");
        // setRefreshing starts the pull-to-refresh reload, which must bring in the second record
        // added just before.
        refresh.setRefreshing();
        long end = System.currentTimeMillis() + 15000;
        while (page.getRecords().size() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals(2, page.getRecords().size());
        // After the reload, both rows, the one checked earlier and the new one, must have their
        // check mark gone.
        for (int i = row; i < row + 2; i++) {
            assertEquals(View.GONE, list.getAdapter().getView(i, null, list).findViewById(R.id.photo_checked).getVisibility());
        }
    }

    @Test
    public void aTappedCloudRecordPlaysFromTheCloudAndItsTimeMoves() throws Exception {
        PlayTestSupport.onWifi();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        server.state().addRecord("SN-R", "0", false, "1000", today + " 00:00:10", today + " 00:00:40");
        CloudRecordQueryFragment page = showRecordPage();

        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.record_list)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        PlayTestSupport.idle(200);
        PlaybackCloudFragment playback = null;
        // The play page is added to the record page's fragment manager. If several
        // PlaybackCloudFragment instances are found, the last one is taken.
        for (Fragment f : page.getFragmentManager().getFragments()) {
            if (f instanceof PlaybackCloudFragment) playback = (PlaybackCloudFragment) f;
        }
        assertNotNull("the record's play page opens", playback);

        PlayWindow window = (PlayWindow) playback.getView().findViewById(R.id.playwindow);
        long end = System.currentTimeMillis() + 15000;
        // Polls the status of the first window, with idling plus a short real sleep, until it is
        // playing or 15 seconds pass.
        while (window.getPlayerStatus(0) != PlayManager.STATUS_PLAYING && System.currentTimeMillis() < end) {
            PlayTestSupport.idle(100);
            Thread.sleep(20);
        }
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        DVRSeekBar timeBar = (DVRSeekBar) playback.getView().findViewById(R.id.playback_cloud_seekbar);
        // The bar's maximum equals the record's 30 seconds, from 00:00:10 to 00:00:40.
        assertEquals(30f, timeBar.getMax(), 0f);
        float before = timeBar.getProgress();
        // After idling 3000, the progress must have moved forward by at least 2 and must stay
        // within the bar's 30.
        PlayTestSupport.idle(3000);
        // the played time is the record's own (its begin is the bar's 0)
        assertTrue(before + " -> " + timeBar.getProgress(), timeBar.getProgress() >= before + 2 && timeBar.getProgress() <= 30);
    }
}
