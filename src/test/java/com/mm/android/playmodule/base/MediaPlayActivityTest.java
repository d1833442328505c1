/*
 * Drives the message centre's pages into MediaPlayActivity under Robolectric, using a local cloud
 * server that holds one account, a recorder and a hub. setUp registers that state, logs in and
 * syncs devices before every test, and tearDown stops the server. Each test opens a message list,
 * taps a row and follows the started intent. nextStarted polls for that intent, and played builds
 * the play activity and waits until the expected fragment is shown and its window's player 0
 * reports playing. The waits are bounded loops of settle rounds, checked by assertions afterwards.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.CloudTestSupport;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorreno.common.play.PlayManager;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.activity.AlarmPeripheralMessageActivity;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.buss.DeviceTestSupport;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message pages' play page, against the cloud stand-in and the simulated recorder SIMNVR0001
 * kept in a cloud account: a video message's row plays its cloud record, and an alarm
 * peripheral's linked camera opens on its channel, live.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayActivityTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * The account's email. setUp registers it, makes it the owner of both devices and logs in with
     * it, and the channel lookup in the peripheral test keys on it too.
     */
    private static final String ME = "media@example.com";
    /**
     * Started fresh in each setUp and stopped in tearDown, so the records, messages and alarms one
     * test adds don't reach the next.
     */
    private CloudServer server;
    /**
     * Formats times the way the server's state expects them. Locale.US keeps the digits and
     * separators fixed whatever the JVM's default locale is.
     */
    private final SimpleDateFormat format = new SimpleDateFormat(CloudState.TIME_FORMAT, Locale.US);

    @Before
    public void setUp() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.onWifi();
        PlayTestSupport.withSounds();
        server = CloudTestSupport.startServer();
        // The same encoded key registers the account, encrypts the recorder's password and logs
        // in, so the three must stay in step.
        String key = StringUtils2.encodePassword("abcd1234");
        server.state().registerAccount(ME, key);
        CloudState.Device recorder = server.state().registerDevice("SIMNVR0001", "", "NVR", 2);
        // Ownership is set to the account so that syncDevices brings the recorder into the app's
        // device list.
        recorder.owner = ME;
        recorder.devPwd = Easy4IpComponentApi.instance().AesEncrypt(key, "admin123");
        server.state().registerDevice("HUB1", "", "BOX", 1).owner = ME;
        // Login comes before the sync, which uses the same account and key.
        CloudTestSupport.logIn(ME, key);
        CloudTestSupport.syncDevices(ME, key);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round sleeps 50 ms for background threads, then runs PlayTestSupport.idle(100).
     * settle(1) is the step of every polling loop here.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
    }

    /** The page a tap started (through ARouter, whose interceptors run on its own thread). */
    private static Intent nextStarted() throws InterruptedException {
        Intent started = null;
        // Up to 100 tries of about 50 ms each, so a start that never comes fails the assertion
        // after roughly five seconds instead of hanging.
        for (int i = 0; i < 100 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    private static ListView listOf(View page) throws InterruptedException {
        ListView list = ((PullToRefreshListView) page.findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
        // Waits until the adapter holds more items than the list has headers, which means at least
        // one real message row. It returns even if that never happens, and callers check the
        // count.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()); i++) {
            settle(1);
        }
        return list;
    }

    /** The play page for this start, once its page is shown and its window plays. */
    private static <F extends Fragment> F played(Intent started, Class<F> type) throws InterruptedException {
        assertEquals(MediaPlayActivity.class.getName(), started.getComponent().getClassName());
        MediaPlayActivity page = Pages.build(MediaPlayActivity.class, started).setup().get();
        Fragment shown = null;
        // First waits for a fragment of the wanted type in R.id.content, since the activity shows
        // it only after its own loading. Then waits for player 0 of that fragment's window to
        // report playing.
        for (int i = 0; i < 100 && !type.isInstance(shown); i++) {
            settle(1);
            shown = page.getSupportFragmentManager().findFragmentById(R.id.content);
        }
        assertTrue(String.valueOf(shown), type.isInstance(shown));
        PlayWindow window = (PlayWindow) shown.getView().findViewById(R.id.play_window);
        for (int i = 0; i < 100 && window.getPlayerStatus(0) != PlayManager.STATUS_PLAYING; i++) {
            settle(1);
        }
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        return type.cast(shown);
    }

    @Test
    public void videoMessagesPlayTheirRecordsAndOneWithoutItsRecordCloses() throws Exception {
        // The records lie before noon today. The first runs from 600000 to 570000 ms before noon,
        // 30 s long, and the second from 300000 to 240000 ms before, 60 s long.
        long now = CloudTestSupport.noonToday();
        CloudState.Record shortOne = server.state().addRecord("SIMNVR0001", "0", false, "2",
                format.format(new Date(now - 600000)), format.format(new Date(now - 570000)));
        CloudState.Record longOne = server.state().addRecord("SIMNVR0001", "0", false, "2",
                format.format(new Date(now - 300000)), format.format(new Date(now - 240000)));
        server.state().addVideoMessage("SIMNVR0001", "0", "Visitor", shortOne.recordId);
        server.state().addVideoMessage("SIMNVR0001", "0", "Courier", longOne.recordId);
        // Record id 999999 matches neither added record, so the cloud holds no record for this
        // message.
        server.state().addVideoMessage("SIMNVR0001", "0", "Gone", 999999L);

        // the video messages' list, as the message centre's video entry opens it (newest first)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonMessageListActivity.class);
        open.putExtra("video_message", true);
        CommonMessageListActivity messages = Pages.build(CommonMessageListActivity.class, open).setup().get();
        ListView list = listOf(messages.findViewById(android.R.id.content));
        // Three messages sit below the headers, newest first: Gone, added last, then Courier, then
        // Visitor.
        assertEquals(list.getHeaderViewsCount() + 3, list.getAdapter().getCount());

        // Row 0 past Gone is Courier with the 60 s record, and row 1 is Visitor with the 30 s one.
        // The seek bar's max is compared with these second counts.
        long[] lengths = {60, 30};
        for (int row = 0; row < 2; row++) {
            PlayTestSupport.freshTaps();
            // The +1 skips the Gone row at the first data position.
            int position = list.getHeaderViewsCount() + 1 + row;
            list.performItemClick(null, position, position);
            CloudPlaybackFragment playback = played(nextStarted(), CloudPlaybackFragment.class);
            DVRSeekBar bar = (DVRSeekBar) playback.getView().findViewById(R.id.playback_cloud_seekbar);
            assertEquals(lengths[row], (long) bar.getMax());
        }

        // a message whose record the cloud no longer holds: the page says so and closes
        PlayTestSupport.freshTaps();
        // The first data position is the Gone message, whose record is missing.
        list.performItemClick(null, list.getHeaderViewsCount(), list.getHeaderViewsCount());
        // Built directly rather than through played, since nothing on this page plays. The page
        // must finish and toast the no-record message.
        MediaPlayActivity page = Pages.build(MediaPlayActivity.class, nextStarted()).setup().get();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            settle(1);
        }
        assertTrue(page.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.play_module_media_play_no_record_here), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPeripheralsLinkedCameraOpensLive() throws Exception {
        // Ten minutes (600000 ms) before noon today.
        String then = format.format(new Date(CloudTestSupport.noonToday() - 600000));
        CloudState.Alarm opened = server.state().addAlarm("HUB1", "ap1", true, "alarmLinkage", then);
        // The alarm of hub peripheral ap1 links a motion alarm on the recorder's channel 1. That
        // link gives the detail page its one camera row.
        opened.linked.add(server.state().addAlarm("SIMNVR0001", "1", false, "videoMotion", then));

        // the peripheral's alarms, as the message centre opens them (with the peripheral's type)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class);
        open.putExtra(AlarmMessageFragment.childIdKey, "ap1");
        open.putExtra(AlarmMessageFragment.deviceIdKey, "HUB1");
        open.putExtra("deviceType", "WD1");
        AlarmMessageActivity messages = Pages.build(AlarmMessageActivity.class, open).setup().get();
        Fragment day = null;
        // Waits up to 60 rounds for the pager's current day fragment to exist and have a view,
        // since its list lives inside that view.
        for (int i = 0; i < 60 && (day == null || day.getView() == null); i++) {
            settle(1);
            day = ((AlarmMessageFragmentPagerAdapter) ((ViewPager) messages.findViewById(
                    com.mm.android.messagemodule.R.id.alarm_message_viewpager)).getAdapter()).getCurrentFragment();
        }
        ListView list = listOf(day.getView());
        PlayTestSupport.freshTaps();
        list.performItemClick(null, 1, 1);
        Intent detail = nextStarted();
        assertEquals(AlarmPeripheralMessageActivity.class.getName(), detail.getComponent().getClassName());

        // the linked camera's row: its live view plays the camera's channel
        AlarmPeripheralMessageActivity peripheral = Pages.build(AlarmPeripheralMessageActivity.class, detail).setup().get();
        ListView cameras = (ListView) peripheral.findViewById(com.mm.android.messagemodule.R.id.linkage_camera_list);
        // Waits for the linked camera list to be filled before its single row is checked.
        for (int i = 0; i < 100 && (cameras.getAdapter() == null || cameras.getAdapter().getCount() == 0); i++) {
            settle(1);
        }
        assertEquals(1, cameras.getAdapter().getCount());
        // The row view is built straight from the adapter, not laid out in the list, to reach its
        // live-preview button.
        View row = cameras.getAdapter().getView(0, null, cameras);
        row.findViewById(com.mm.android.messagemodule.R.id.livepreview_tv).performClick();
        PreviewFragment live = played(nextStarted(), PreviewFragment.class);
        // the page was given the camera's channel 1 (the app's id of a cloud channel)
        ChannelEntity channel = ChannelDao.getInstance(RuntimeEnvironment.getApplication(), ME).getChannelBySNAndNum("SIMNVR0001", 1);
        // The channel id comes from the account's app database, looked up by serial and number 1.
        // It must be the only id in the gIds argument.
        assertEquals(Collections.singletonList(channel.toChannel().getId()), live.getArguments().getIntegerArrayList("gIds"));
    }
}
