package com.mm.android.direct.door;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cloud.CloudTestSupport;
import com.cloud.db.dao.DeviceDao;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorreno.common.play.PlayManager;
import com.lorvirio.db.Device;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import org.junit.After;
import org.junit.Before;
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

/** A door station of the cloud account (the simulated station SIMVTO0001): its call message and its page's settings. */
@RunWith(RobolectricTestRunner.class)
public class CloudDoorStationTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * The account that owns the station. The same value is used for registration, login, device
     * sync and the DeviceDao lookup, so all four must match.
     */
    private static final String ME = "door@example.com";
    /**
     * A new server is started for each test and stopped in tearDown, so no alarm, record or
     * account carries over between tests.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The support calls must run before the server starts and before login, because the pages
        // opened later depend on the storage, network and sound setup they prepare.
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        PlayTestSupport.onWifi();
        PlayTestSupport.withSounds();
        server = CloudTestSupport.startServer();
        // The encoded password serves as the account key, as the AES key for the station's device
        // password, and as the credential for logIn and syncDevices.
        String key = StringUtils2.encodePassword("abcd1234");
        server.state().registerAccount(ME, key);
        CloudState.Device door = server.state().registerDevice("SIMVTO0001", "", "DB", 1);
        // Only a device whose owner is the logged-in account comes back from syncDevices.
        door.owner = ME;
        door.devPwd = Easy4IpComponentApi.instance().AesEncrypt(key, "admin123");
        // an unanswered call earlier today, recorded on the station's storage
        SimpleDateFormat format = new SimpleDateFormat(CloudState.TIME_FORMAT, Locale.US);
        // The call is placed 600000 ms (ten minutes) before noon today, so it falls on the current
        // day, the one the alarm list shows first.
        long callTime = CloudTestSupport.noonToday() - 600000;
        server.state().addAlarm("SIMVTO0001", "0", false, "callNoAnswered", format.format(new Date(callTime)));
        // The recording starts 5000 ms before the call and ends 25000 ms after it, so it is a
        // 30-second record that covers the call time.
        server.state().addRecord("SIMVTO0001", "0", true, "1000", format.format(new Date(callTime - 5000)),
                format.format(new Date(callTime + 25000)));
        // Login has to come before the sync, which fetches the account's devices into the app's
        // store.
        CloudTestSupport.logIn(ME, key);
        CloudTestSupport.syncDevices(ME, key);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round gives background threads 50 ms of real time and then calls
     * PlayTestSupport.idle(100). For example, settle(40) sleeps about 2 s in total.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
    }

    @Test
    public void callMessageOpensTheCallsRecordAndPlaysIt() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class);
        open.putExtra(AlarmMessageFragment.childIdKey, "0");
        open.putExtra(AlarmMessageFragment.deviceIdKey, "SIMVTO0001");
        AlarmMessageActivity messages = Pages.build(AlarmMessageActivity.class, open).setup().get();
        ListView list = null;
        // The message pager may create its current day fragment and fill its list later, so the
        // fragment is looked up again on every round. The loop stops once the list has rows, or
        // after 60 rounds of roughly 150 ms each, about 9 s.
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
        // the call's row (the page takes the list's first row for the pull-to-refresh header)
        list.performItemClick(null, 1, 1);
        // The events page is started asynchronously after the tap, so the application's started
        // activities are polled up to 50 times, 50 ms apart.
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(DoorPushEventsTabActivity.class.getName(), started.getComponent().getClassName());
        // the page is told the station's name and the app's id of the account device
        String[] call = started.getStringExtra("msg").split("::");
        // The second "::"-separated field of the message holds the app's device id. Subtracting
        // 1000000 from it gives the id that DeviceDao stores for this account.
        int id = Integer.parseInt(call[1]);
        assertEquals("SIMVTO0001", DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ME).getDeviceById(id - 1000000).getSN());
        // a serial that the account does not hold has no app id
        assertEquals(-1, ProviderLocator.getDeviceProvider().getDeviceType2("SIMVTO0009"));

        // Builds the events page from the same intent the message list started, so the page reads
        // the "msg" extra just checked.
        DoorPushEventsTabActivity page = Pages.build(DoorPushEventsTabActivity.class, started).setup().get();
        settle(10);
        page.findViewById(R.id.tag_video).performClick();
        settle(40);
        // Window 0 of the play window must be playing the recording after the video tab is tapped
        // and the player has had about 2 s to start.
        assertEquals(PlayManager.STATUS_PLAYING, ((PlayWindow) page.findViewById(R.id.playwindow)).getPlayerStatus(0));
    }

    @Test
    public void doorPagesSettingsOpenTheStationsSettings() throws Exception {
        Bundle station = new Bundle();
        // The "cloud" preview type and the serial are what let the door fragment resolve the
        // station from the account's synced devices.
        station.putString("previewType", "cloud");
        station.putString("deviceSN", "SIMVTO0001");
        Fragment door = PlayTestSupport.show(ProviderLocator.getDMSSPlayCompatibleProvider().createDoorFragment(station));
        settle(40);
        // the title's second right button: the settings, enabled for a station of the account
        ViewGroup title = (ViewGroup) door.getView().findViewById(com.mm.android.playmodule.R.id.title);
        View settings = ((ViewGroup) title.getChildAt(1)).getChildAt(0);
        assertTrue(settings.isEnabled());
        PlayTestSupport.freshTaps();
        settings.performClick();
        // Only one short settle is needed here, because the settings button starts its page
        // directly, so a single getNextStartedActivity check is enough.
        settle(5);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DeviceFunctionActivity.class.getName(), started.getComponent().getClassName());
        // The Device extra carries the station's serial in its ip field, which is why getIp is
        // compared with the serial.
        assertEquals("SIMVTO0001", ((Device) started.getSerializableExtra("device")).getIp());
    }
}
