/*
 * Exercises the message module against a local cloud server under a plain Application, so logIn
 * repeats by hand the start-up work the module needs. That work is ARouter, the device database
 * tables, the image loader, the SaaS client pointed at the server, and a new account logged in
 * through the account provider. Cloud calls answer on other threads and post back to the main
 * looper. Each wait therefore idles that looper in a loop, bounded by a wall-clock deadline. The
 * helpers read what the pages show, and settle lets the centre's delayed reload end before a test
 * returns.
 */
package com.mm.android.messagemodule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.Easy4ipConfigServer;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.lorvirio.db.DBHelper;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.messagemodule.alarmtext.MessageConfig;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.session.ProviderLocator;
import com.mm.android.user.UserAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * The message centre of the main screen's message item: its system entry opens the message list
 * (the route interceptor picks the system list), and the list shows the account's system messages
 * from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageCentreTest {
    @Rule
    public final Pages pages = new Pages();

    private CloudServer server;
    /**
     * The account made for this test and its encoded password; syncDevices uses both to set the
     * token and run the device sync.
     */
    private String name;
    private String key;

    @After
    public void stopCloud() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // MyApplication initialises ARouter at its start (the routes are the ones the build
        // registered); the SaaS client is set up as CloudSdkConfig does it (cloud host, https)
        ARouter.init(RuntimeEnvironment.getApplication());
        // the device database that MyApplication makes its tables in at its start (a device
        // sync deletes the push rows of a device gone from the list)
        DBHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Opened only to create the PHONE tables, then closed again.
        DBHelper.getInstance().openDatabase();
        DBHelper.getInstance().createTables(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        DBHelper.getInstance().close();
        // the image loader that MyApplication sets up at its start (message thumbnails)
        if (!ImageLoader.getInstance().isInited()) {
            // Guarded because the loader's singleton keeps its state from one test to the next in
            // the same process.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        server = new CloudServer().start();
        // Points the app's cloud client at this server before the SaaS provider is set up with the
        // server's https host.
        server.pointClientAt();
        ProviderLocator.getSaasProvider().init(server.httpsHost(), "phone", "", "", "", "2.60", 1);
        name = "msg" + System.nanoTime() + "@example.com";
        String password = StringUtils2.encodePassword("abcd1234");
        key = password;
        server.state().registerAccount(name, password);
        UserAccountManager account = ProviderLocator.getAccountProvider();
        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount(name);
        info.setPassword(password);
        // The handler runs on the main looper, so the list fills only while waitFor idles it.
        // Message.obtain copies each message, because the looper recycles the original after
        // handleMessage.
        final List<Message> answers = new ArrayList<>();
        account.loginAccount(info, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        });
        waitFor(answers);
        // Only the first answer is checked, and it must carry what 1.
        assertEquals(1, answers.get(0).what);
    }

    /**
     * Idles the main looper until the list gains an item or 15 seconds of wall-clock time pass.
     * The yield gives the client's threads a turn, and the final assert fails the test on a
     * timeout.
     */
    private static void waitFor(List<?> list) {
        long end = System.currentTimeMillis() + 15000;
        while (list.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue("answered", !list.isEmpty());
    }

    @Test
    public void systemEntryOpensTheSystemList() {
        // A bare FragmentActivity hosts the centre, so the centre is tested without the main
        // screen.
        FragmentActivity host = Pages.build(FragmentActivity.class).setup().get();
        MessageCenterFragment centre = new MessageCenterFragment();
        // commitNow attaches the fragment synchronously, so getView() is usable on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        ShadowLooper.idleMainLooper();

        View header = centre.getView().findViewById(R.id.system_news);
        // Resets the tap timing, so this click is not dropped as following too closely on an
        // earlier one.
        PlayTestSupport.freshTaps();
        header.performClick();
        // the route's interceptor runs on ARouter's own thread, the start comes back to the main one
        Intent started = null;
        // For up to 10 seconds, each round runs posted work and then takes the next started
        // activity, which stays null until the start has come back to the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(host).getNextStartedActivity();
            Thread.yield();
        }
        assertNotNull(started);
        assertEquals(CommonMessageListActivity.class.getName(), started.getComponent().getClassName());
        // The catalog extra carries the view id of the entry that was tapped.
        assertEquals(R.id.system_news, started.getIntExtra(MessageConfig.CATALOG_NAME, 0));
        assertTrue(started.getBooleanExtra("system_message", false));
        // Lets the centre's delayed reload end, so none of its loads reaches into the next test.
        settle(centre);
    }

    @Test
    public void systemListShowsTheCloudsMessagesAndARowOpensItsDetail() {
        // Added before the list page is built, so the page's first load from the cloud already
        // contains it.
        server.state().addSystemMessage("Maintenance tonight", "The service pauses at 2:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonMessageListActivity.class);
        intent.putExtra("system_message", true);
        CommonMessageListActivity list = Pages.build(CommonMessageListActivity.class, intent).setup().get();

        PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(R.id.refresh_layout);
        ListView listView = refresh.getRefreshableView();
        long end = System.currentTimeMillis() + 15000;
        // Waits for more than one item, because the pull-to-refresh header counts in the adapter
        // too.
        while ((listView.getAdapter() == null || listView.getAdapter().getCount() <= 1) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertNotNull(listView.getAdapter());
        // the pull-to-refresh header row comes first
        Object first = listView.getAdapter().getItem(listView.getHeaderViewsCount());
        assertNotNull(first);
        // Gives the list fixed bounds before its rows are built and clicked.
        listView.layout(0, 0, 480, 1600);
        View row = listView.getAdapter().getView(listView.getHeaderViewsCount(), null, listView);
        assertEquals("Maintenance tonight", ((TextView) row.findViewById(R.id.system_msg_title_tv)).getText().toString());

        // a tap on the row opens its detail
        listView.performItemClick(row, listView.getHeaderViewsCount(), 0);
        // The row's click starts the detail page, and the started intent is read from the list
        // page's shadow.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail must receive, as its serialized extra, the same message the list holds at
        // that row.
        assertEquals(first, detail.getSerializableExtra(SystemMessageContentFragment.EXTRA_MESSAGE_INFO));
        DetailActivity page = Pages.build(DetailActivity.class, detail).setup().get();
        TextView text = null;
        end = System.currentTimeMillis() + 15000;
        // tv_content exists only once the detail has shown its content, so the loop waits for
        // findViewById to stop returning null.
        while ((text = (TextView) page.findViewById(R.id.tv_content)) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals("The service pauses at 2:00", text.getText().toString());
    }

    /** The account's devices synced from the cloud into the app, as after the login. */
    private void syncDevices() {
        // The service address and this account's token are set first; the javadoc above says these
        // are the steps that follow a login.
        Easy4ipConfigServer.getInstance().initServiceAddress(RuntimeEnvironment.getApplication());
        Easy4IpComponentApi.instance().SetToken(name, "", key);
        DeviceListTask sync = new DeviceListTask(RuntimeEnvironment.getApplication(), name, key, null);
        sync.execute("");
        long end = System.currentTimeMillis() + 15000;
        // Returns once the task has finished or 15 seconds have passed, with no assert of its own;
        // the caller's checks come afterwards.
        while (sync.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    /** The centre's list once its refresh (200 ms after it is shown) brought count rows. */
    private static ListView centreList(MessageCenterFragment centre, int count) {
        ListView listView = ((PullToRefreshListView) centre.getView().findViewById(R.id.refresh_layout)).getRefreshableView();
        long end = System.currentTimeMillis() + 20000;
        // Waits until the adapter holds the header rows plus count items. Each round advances the
        // looper by 100 ms, so the refresh, due 200 ms after the centre is shown, comes due. The
        // list is returned even on a timeout.
        while (listView.getAdapter().getCount() < listView.getHeaderViewsCount() + count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        return listView;
    }

    /** Lets the centre's reload (started 200 ms after it is shown) end, so none of its loads outlives the test. */
    private static void settle(MessageCenterFragment centre) {
        PullToRefreshListView refresh = (PullToRefreshListView) centre.getView().findViewById(R.id.refresh_layout);
        long end = System.currentTimeMillis() + 20000;
        // At least six rounds (waited 0 to 5) run, 600 ms of looper time, which is past the 200 ms
        // start of the reload. After that the loop goes on while the list still shows refreshing,
        // up to 20 seconds.
        for (int waited = 0; (waited <= 5 || refresh.isRefreshing()) && System.currentTimeMillis() < end; waited++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
    }

    /** The alarms the message page of the chosen day lists, once its refresh from the cloud ended. */
    private static List<UniAlarmMessageInfo> dayList(AlarmMessageActivity page) {
        PullToRefreshListView refresh = null;
        long end = System.currentTimeMillis() + 15000;
        boolean refreshed = false;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            android.support.v4.app.Fragment day = ((AlarmMessageFragmentPagerAdapter) ((android.support.v4.view.ViewPager)
                    page.findViewById(R.id.alarm_message_viewpager)).getAdapter()).getCurrentFragment();
            // refresh stays null until the current day's fragment exists and has a view.
            refresh = day == null || day.getView() == null ? null : (PullToRefreshListView) day.getView().findViewById(R.id.refresh_layout);
            // the page starts its refresh 200 ms after its cached rows come from their own thread,
            // and the list is read once that refresh has ended
            if (refresh != null && refresh.isRefreshing()) {
                // Once a refresh has been seen running, the next round that finds it ended breaks
                // out. A new call starts with refreshed false, so it always waits for a refresh of
                // its own.
                refreshed = true;
            } else if (refreshed && refresh != null) {
                break;
            }
            Thread.yield();
        }
        List<UniAlarmMessageInfo> shown = new ArrayList<>();
        ListView list = refresh.getRefreshableView();
        // Header rows are skipped, and a null adapter gives an empty list.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shown.add((UniAlarmMessageInfo) list.getAdapter().getItem(i));
        }
        return shown;
    }

    @Test
    public void channelRowOpensItsAlarmsOfTheChosenDay() {
        // Two channels: channel 0 gets two alarms and channel 1 one, all stamped with the current
        // time in the server's format, so all fall on today.
        CloudState.Device camera = server.state().registerDevice("CAM2", "", "IPC", 2);
        camera.owner = name;
        String time = new SimpleDateFormat(CloudState.TIME_FORMAT, Locale.US).format(new Date());
        server.state().addAlarm("CAM2", "0", false, "videoMotion", time);
        server.state().addAlarm("CAM2", "1", false, "videoMotion", time);
        // The human alarm is added last on channel 0, so the channel's row must show it as the
        // latest.
        server.state().addAlarm("CAM2", "0", false, "human", time);
        syncDevices();
        FragmentActivity host = Pages.build(FragmentActivity.class).setup().get();
        MessageCenterFragment centre = new MessageCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();

        // one row a channel, with its latest alarm
        ListView listView = centreList(centre, 2);
        // The centre lists one row per channel, so two rows follow the headers.
        int first = listView.getHeaderViewsCount();
        assertEquals(first + 2, listView.getAdapter().getCount());
        UniChannelLatestMessageInfo row = (UniChannelLatestMessageInfo) listView.getAdapter().getItem(first);
        assertEquals("0", row.getChildId());
        assertEquals("human", row.getAlarmMessageType());
        listView.layout(0, 0, 480, 1600);
        listView.performItemClick(listView.getAdapter().getView(first, null, listView), first, first);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AlarmMessageActivity.class.getName(), started.getComponent().getClassName());

        // the channel's page opens on today, with both its alarms, newest first
        AlarmMessageActivity page = Pages.build(AlarmMessageActivity.class, started).setup().get();
        // Channel 0's page must list only its own two alarms, not channel 1's.
        List<UniAlarmMessageInfo> today = dayList(page);
        assertEquals(2, today.size());
        assertEquals("human", today.get(0).getAlarmMessageType());
        assertEquals("videoMotion", today.get(1).getAlarmMessageType());
        // the day before holds none of them
        page.onDayChanged(5, AlarmMessageFragmentPagerAdapter.getDayStart(5));
        // dayList waits for a new refresh, so it reads the list that the day change loaded, not
        // the one shown before.
        assertTrue(dayList(page).isEmpty());
        settle(centre);
    }

    /** The centre on a page of its own, once the account's camera sn has an alarm on each of its two channels. */
    private MessageCenterFragment centreWithTwoChannelsOf(String sn) {
        // Each channel gets one alarm, with a different type per channel, so the rows can be told
        // apart.
        CloudState.Device camera = server.state().registerDevice(sn, "", "IPC", 2);
        camera.owner = name;
        String time = new SimpleDateFormat(CloudState.TIME_FORMAT, Locale.US).format(new Date());
        server.state().addAlarm(sn, "0", false, "videoMotion", time);
        server.state().addAlarm(sn, "1", false, "human", time);
        syncDevices();
        FragmentActivity host = Pages.build(FragmentActivity.class).setup().get();
        MessageCenterFragment centre = new MessageCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        return centre;
    }

    /** A channel's row swiped open shows its delete at its right edge, which deletes the channel's alarms. */
    @Test
    public void aChannelRowSwipedOpenIsDeletedByItsDelete() {
        MessageCenterFragment centre = centreWithTwoChannelsOf("CAM4");
        ListView listView = centreList(centre, 2);
        int first = listView.getHeaderViewsCount();
        String channel = ((UniChannelLatestMessageInfo) listView.getAdapter().getItem(first)).getChildId();
        SwipeLayout row = (SwipeLayout) listView.getAdapter().getView(first, null, listView);
        // Measured at exactly 480 wide with an unbounded height, then laid out at its measured
        // height, so the delete view gets a real position.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        assertFalse(row.isLayoutRequested());
        View delete = row.findViewById(R.id.swipe_delete);
        // The delete view sits flush with the right edge; for a 120-wide delete its left edge is
        // 360.
        assertEquals(480 - delete.getWidth(), delete.getLeft());
        row.open();
        // The front layer is the grandparent of the name text, and opening the row must shift it
        // left by the delete's width.
        View front = (View) row.findViewById(R.id.channel_msg_name_tv).getParent().getParent();
        assertEquals(-delete.getWidth(), (int) front.getTranslationX());

        delete.performClick();
        long end = System.currentTimeMillis() + 15000;
        // Waits, in 100 ms idles, until only one channel row is left.
        while (listView.getAdapter().getCount() > first + 1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        assertEquals(first + 1, listView.getAdapter().getCount());
        // No alarm of the deleted channel may remain on the server.
        for (CloudState.Alarm alarm : server.state().alarmsOf("CAM4")) {
            assertNotEquals(channel, alarm.channelId);
        }
        settle(centre);
    }

    @Test
    public void anotherChannelOpenedOnTheOpenAlarmPageShowsThatChannelsAlarms() {
        MessageCenterFragment centre = centreWithTwoChannelsOf("CAM3");
        FragmentActivity host = centre.getActivity();
        List<Intent> opened = new ArrayList<>();
        String secondType = null;
        // Both rows are tapped from the centre before any alarm page is built, which collects the
        // two start intents.
        for (int row = 0; row < 2; row++) {
            // a tap reloads the centre's list
            ListView listView = centreList(centre, 2);
            int i = listView.getHeaderViewsCount() + row;
            listView.layout(0, 0, 480, 1600);
            // After the loop this holds the alarm type of the second row, the one the reopened
            // page must show.
            secondType = ((UniChannelLatestMessageInfo) listView.getAdapter().getItem(i)).getAlarmMessageType();
            PlayTestSupport.freshTaps();
            listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
            opened.add(shadowOf(host).getNextStartedActivity());
        }

        ActivityController<AlarmMessageActivity> page = Pages.build(AlarmMessageActivity.class, opened.get(0)).setup();
        // Each channel of CAM3 has one alarm, so the first channel's page lists exactly one.
        assertEquals(1, dayList(page.get()).size());
        // the second channel's row, tapped while the page is up, brings the page back with that channel
        page.newIntent(opened.get(1));
        // dayList waits for the refresh that the new intent set off before it reads the list.
        List<UniAlarmMessageInfo> shown = dayList(page.get());
        assertEquals(1, shown.size());
        assertEquals(secondType, shown.get(0).getAlarmMessageType());
        settle(centre);
    }

    @Test
    public void aPersonalPushOpensItsDetail() {
        // Only the message id the server assigns is carried into the push info below.
        CloudState.Message message = server.state().addUserPushMessage("", "Plan renewed", "Your plan runs another year");
        UniUserPushMessageInfo info = new UniUserPushMessageInfo();
        info.setId(message.msgId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("personal_message_push", true);
        intent.putExtra(PersonalMessageContentFragment.EXTRA_USER_PUSH_MESSAGE_INFO, info);
        // The detail must fetch the message by its id and show its content text.
        DetailActivity page = Pages.build(DetailActivity.class, intent).setup().get();
        TextView text = null;
        long end = System.currentTimeMillis() + 15000;
        while ((text = (TextView) page.findViewById(R.id.tv_content)) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals("Your plan runs another year", text.getText().toString());
    }

    /** The system message push that opens the push detail page. */
    private static Intent systemPush(CloudState.Message message) {
        UniSystemMessageInfo info = new UniSystemMessageInfo();
        // The info carries only the message's id, along with the flag that marks a system push.
        info.setId(message.msgId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDetailActivity.class);
        intent.putExtra("system_message_push", true);
        intent.putExtra(SystemMessageContentFragment.EXTRA_MESSAGE_INFO, info);
        return intent;
    }

    /** The texts the push detail page shows, once it shows one. */
    private static List<String> shownContents(PushDetailActivity page, String awaited) {
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        // Each round runs posted work and then gathers the content text of every fragment that has
        // a view. It stops once the awaited text is among them or 15 seconds pass.
        while (!shown.contains(awaited) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
            // Cleared each round, so a fragment removed between rounds no longer counts.
            shown.clear();
            for (android.support.v4.app.Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                if (fragment.getView() != null) {
                    shown.add(((TextView) fragment.getView().findViewById(R.id.tv_content)).getText().toString());
                }
            }
        }
        return shown;
    }

    @Test
    public void aSecondPushOnTheOpenDetailShowsOnlyTheNewMessage() {
        CloudState.Message first = server.state().addSystemMessage("Maintenance tonight", "The service pauses at 2:00");
        CloudState.Message second = server.state().addSystemMessage("Maintenance done", "The service is back");
        ActivityController<PushDetailActivity> page = Pages.build(PushDetailActivity.class, systemPush(first)).setup();
        assertEquals(1, shownContents(page.get(), "The service pauses at 2:00").size());

        // newIntent delivers the second push to the same page instance, as a push arriving on the
        // open detail would.
        page.newIntent(systemPush(second));
        List<String> shown = shownContents(page.get(), "The service is back");
        // Exactly one text must be shown: the first message's content must be gone, not left
        // beside the new one.
        assertEquals(1, shown.size());
        assertEquals("The service is back", shown.get(0));
    }
}
