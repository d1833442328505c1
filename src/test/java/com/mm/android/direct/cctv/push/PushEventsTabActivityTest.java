/*
 * Drives the alarm event page with real device and play code: each test stores a recorder or a
 * cloud account device and builds the "::"-separated alarm message the page reads from its msg
 * extra. It then opens the page and checks which fragment fills fragment_content and whether that
 * fragment's play window reaches the playing status. Playback starts on worker threads, so status
 * is polled instead of read once, and tab clicks wait past the page's half-second tap guard. The
 * last test starts from the message centre's list and opens the page with the very intent that
 * list started.
 */
package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.db.dao.DeviceDao;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvirio.db.DBHelper;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.buss.DeviceTestSupport;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera's alarm event (as the message list opens it): its page opens on the live view of the
 * alarm's channel, and the playback tab plays the device's recording around the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class PushEventsTabActivityTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Polls up to 40 rounds, each a 50 ms sleep plus a PlayTestSupport.idle(200) call, until the
     * first pane of the fragment's play_window reports STATUS_PLAYING. It returns the last status
     * seen, so a failing assertEquals shows the state the player stopped in. The fragment's view
     * must exist and contain play_window, or a NullPointerException follows.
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
        // Stores the recorder with two channels; the "devices" sequence value read next is used as
        // that device's id in field 1 of the message.
        PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 2);
        int id = DBHelper.getInstance().getSequenceValue("devices");
        // The message's time field uses this pattern; Locale.US keeps the digits ASCII whatever
        // the default locale is.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushEventsTabActivity.class);
        // Fields as the page reads them: device name, device id, channel number 1, event type and
        // time, then further fields; channel 1 is what the playback tab's channelNum is checked
        // against below.
        intent.putExtra("msg", "nvr::" + id + "::1::VideoMotion::" + now + "::1::2::0::0::false::null");
        intent.putExtra("pushType", 2);
        PushEventsTabActivity page = Pages.build(PushEventsTabActivity.class, intent).setup().get();

        Fragment live = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(String.valueOf(live), live instanceof PreviewFragment);
        assertTrue(page.findViewById(R.id.tag_live).isSelected());
        assertEquals(PlayManager.STATUS_PLAYING, playing(live));

        // Waits just over half a second so the page's guard against rapid taps does not swallow
        // the tab click.
        Thread.sleep(510);
        page.findViewById(R.id.tag_photo).performClick();
        PlayTestSupport.idle(200);
        Fragment playback = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(String.valueOf(playback), playback instanceof PlaybackFragment);
        // Channel 1 from the message reaches the playback fragment unchanged as its channelNum
        // argument.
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
        // Unlike the test above, no pushType extra is given here.
        PushEventsTabActivity page = Pages.build(PushEventsTabActivity.class, intent).setup().get();

        Thread.sleep(510);
        page.findViewById(R.id.tag_video).performClick();
        PlayTestSupport.idle(200);
        Fragment video = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The video tab uses the cctv.playback PlaybackFragment, a different class from the
        // playback tab's fragment above, with its own com.mm.uc.PlayWindow under id playwindow.
        assertTrue(String.valueOf(video), video instanceof com.mm.android.direct.cctv.playback.PlaybackFragment);
        com.mm.uc.PlayWindow window = (com.mm.uc.PlayWindow) video.getView().findViewById(R.id.playwindow);
        // The same polling as playing(), written inline because this window is a different
        // PlayWindow type.
        for (int i = 0; i < 40 && window.getPlayerStatus(0) != PlayManager.STATUS_PLAYING; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(200);
        }
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        // The camera in the window's first pane must be a DirectPBCamera on channel 1, the channel
        // the message carries.
        assertEquals(1, ((com.mm.Api.DirectPBCamera) window.getCamera(0)).channel);
    }

    /** An alarm of an account device that is no longer stored: the live view says its channel is gone. */
    @Test
    public void alarmOfAnAccountDeviceNoLongerStoredSaysSo() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.onWifi();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushEventsTabActivity.class);
        // Account devices are named in messages by their DeviceDao id plus 1000000, as the last
        // test shows; this id points at an account device that was never stored.
        intent.putExtra("msg", "nvr::" + (1000000 + 9999) + "::1::VideoMotion::" + now + "::1::2::0::0::false::null");
        intent.putExtra("pushType", 2);
        PushEventsTabActivity page = Pages.build(PushEventsTabActivity.class, intent).setup().get();
        PlayTestSupport.idle(300);

        Fragment live = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(String.valueOf(live), live instanceof PreviewFragment);
        TextView title = (TextView) live.getView().findViewById(R.id.tool_bar_txt);
        // The live fragment's toolbar title shows the push_chn_not_exist text in place of a
        // channel name.
        assertEquals(page.getString(R.string.push_chn_not_exist), title.getText().toString());
    }

    /** Opened without a message (the page's own fallback): it still opens, on live view. */
    @Test
    public void withoutAMessageItOpensOnLiveView() {
        DeviceTestSupport.setUp();
        // Built with no intent at all, so the page has no msg extra to read.
        PushEventsTabActivity page = Pages.build(PushEventsTabActivity.class).setup().get();

        Fragment live = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(String.valueOf(live), live instanceof PreviewFragment);
        assertTrue(page.findViewById(R.id.tag_live).isSelected());
    }

    /**
     * A cloud camera's alarm tapped in its channel's message list (as the message centre opens
     * it): the page is told the app's id of the account device and opens on the alarm's channel.
     */
    @Test
    public void cloudCameraAlarmFromTheMessageListOpensItsPage() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.onWifi();
        PlayTestSupport.withSounds();
        // The finally block stops the server even when an assertion fails, so later tests do not
        // meet a running server.
        CloudServer server = CloudTestSupport.startServer();
        try {
            String me = "camalarm@example.com";
            String key = StringUtils2.encodePassword("abcd1234");
            server.state().registerAccount(me, key);
            CloudState.Device camera = server.state().registerDevice("SIMNVR0001", "", "NVR", 2);
            camera.owner = me;
            // The device password is encrypted with AesEncrypt under the same encoded key the
            // account was registered with.
            camera.devPwd = Easy4IpComponentApi.instance().AesEncrypt(key, "admin123");
            // The alarm is dated 600000 ms (ten minutes) before CloudTestSupport.noonToday(), so
            // its date is fixed relative to that helper rather than to when the test runs.
            String then = new SimpleDateFormat(CloudState.TIME_FORMAT, Locale.US).format(new Date(CloudTestSupport.noonToday() - 600000));
            server.state().addAlarm("SIMNVR0001", "1", false, "videoMotion", then);
            CloudTestSupport.logIn(me, key);
            CloudTestSupport.syncDevices(me, key);

            Intent open = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class);
            // Channel "1" and the serial choose which channel's message list the activity opens.
            open.putExtra(AlarmMessageFragment.childIdKey, "1");
            open.putExtra(AlarmMessageFragment.deviceIdKey, "SIMNVR0001");
            AlarmMessageActivity messages = Pages.build(AlarmMessageActivity.class, open).setup().get();
            ListView list = null;
            // Polls up to 60 rounds until the current day's fragment has a list whose adapter has
            // rows; the pager's fragment and its view can be null in early rounds, so both are
            // checked each time.
            for (int i = 0; i < 60 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                Fragment day = ((AlarmMessageFragmentPagerAdapter) ((ViewPager) messages.findViewById(
                        com.mm.android.messagemodule.R.id.alarm_message_viewpager)).getAdapter()).getCurrentFragment();
                if (day != null && day.getView() != null) {
                    list = ((PullToRefreshListView) day.getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
                }
            }
            PlayTestSupport.freshTaps();
            // the alarm's row (after the pull-to-refresh header)
            list.performItemClick(null, 1, 1);
            Intent started = null;
            // Polls up to 50 rounds for the activity the row click starts, because the click's
            // work may finish only after more looper turns.
            for (int i = 0; i < 50 && started == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(started);
            assertEquals(PushEventsTabActivity.class.getName(), started.getComponent().getClassName());
            String[] alarm = started.getStringExtra("msg").split("::");
            // Field 1 of the started message is the account device's DeviceDao id plus 1000000;
            // subtracting the offset and looking it up must give the registered serial, e.g. a row
            // id of 3 travels as 1000003.
            assertEquals("SIMNVR0001", DeviceDao.getInstance(RuntimeEnvironment.getApplication(), me)
                    .getDeviceById(Integer.parseInt(alarm[1]) - 1000000).getSN());
            // Field 2, the channel, keeps the "1" the list was opened with.
            assertEquals("1", alarm[2]);

            // Opens the page with the exact intent the list started, so the page reads the message
            // the app built.
            PushEventsTabActivity page = Pages.build(PushEventsTabActivity.class, started).setup().get();
            Fragment live = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            assertTrue(String.valueOf(live), live instanceof PreviewFragment);
            assertEquals(PlayManager.STATUS_PLAYING, playing(live));
        } finally {
            server.stop();
        }
    }
}
