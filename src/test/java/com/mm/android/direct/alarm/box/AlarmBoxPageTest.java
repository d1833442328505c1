/*
 * Robolectric tests of the main screen's alarm box page against a simulated alarm host. They cover
 * arming and disarming through the mode dialog, saving which zones belong to each mode, and
 * linking a zone to a camera so that an alarm message opens that camera's events. setUp clears
 * stored logins, inserts the host with its serial in the IP field, disarms it through the SDK and
 * opens the main screen from the splash page; tearDown takes that screen through destroy.
 * openAlarmPage, chooseInModeDialog, parts and started drive the pages, and settle alternates
 * short sleeps with PlayTestSupport.idle so that asynchronous results arrive before each
 * assertion.
 */
package com.mm.android.direct.alarm.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX_IN;
import com.company.NetSDK.INetSDK;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;
import com.lorvirio.db.Messages;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.eventmanager.EventsTabActivity;
import com.mm.android.direct.cctv.push.PushFragment;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's alarm box page with the simulated alarm host SIMARC0001 added by its serial. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxPageTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * The controller is kept so that tearDown and a test can drive the main screen's lifecycle;
     * main is its activity.
     */
    private ActivityController<CCTVMainActivity> mainScreen;
    private CCTVMainActivity main;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        PlayTestSupport.onWifi();
        // no login kept by an earlier test of this run (device ids start again with each test)
        LoginModule.getInstance().deleteAllDevices();
        AlarmBoxDevice box = new AlarmBoxDevice();
        box.setType(2);
        box.setDeviceName("Home box");
        // The host is addressed by its serial, which goes in the IP field.
        box.setIp("SIMARC0001");
        box.setPort("37777");
        box.setUserName("admin");
        box.setPassWord("admin123");
        DeviceDbManager.getInstance().insertDevice(box);
        // the host starts disarmed, whatever an earlier test of this run left on it
        CTRL_ARM_DISARM_PARAM_EX disarm = new CTRL_ARM_DISARM_PARAM_EX();
        disarm.stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
        disarm.stuIn.szDevPwd = "admin123";
        // The login made here supplies the handle for the control call; the call's return value is
        // not checked.
        INetSDK.ControlDevice(LoginModule.getInstance().login(box).handle, 265, disarm, 5000);
        SplashActivity splash = Pages.build(SplashActivity.class).get();
        Bundle position = new Bundle();
        position.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(splash, position);
        // The main screen is built from the intent that startMain recorded on the application.
        mainScreen = Pages.build(CCTVMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        main = mainScreen.get();
    }

    /** The main screen closes: its pages stop listening to the app's events. */
    @After
    public void tearDown() {
        mainScreen.pause().stop().destroy();
    }

    /**
     * Each round sleeps 50 ms and then runs PlayTestSupport.idle(100), so settle(40) spends at
     * least two seconds in sleeps alone.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
    }

    private Fragment openAlarmPage() throws InterruptedException {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.main_menu_list);
        // The child index is taken to equal the menu position found by findMenuPosition(102),
        // which requires the menu list to be laid out from its first item.
        menu.getChildAt(main.findMenuPosition(102)).performClick();
        settle(40);
        // Returns whatever fragment occupies main_content once the page switch has settled.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static String state(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.state_text)).getText().toString();
    }

    /** The state image's mode dialog, and a tap on one of its views. */
    private static void chooseInModeDialog(Fragment page, int id) throws InterruptedException {
        PlayTestSupport.freshTaps();
        page.getView().findViewById(R.id.state_img).performClick();
        PlayTestSupport.idle(300);
        // Every BoxModeChangeFragment among the page's child fragments gets the tap; if the dialog
        // has not appeared, nothing is clicked and only the settle runs.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof BoxModeChangeFragment) {
                f.getView().findViewById(id).performClick();
            }
        }
        settle(40);
    }

    private static RecyclerView parts(Fragment page) {
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recyclerView_grid);
        // The grid is measured at exactly 480 wide and at most 4000 high and then laid out, so
        // that it creates child views for its parts; getChildAt needs those children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid;
    }

    private static String partText(RecyclerView grid, int position, int id) {
        // The position is used as a child index, which matches only after parts() has laid the
        // grid out unscrolled.
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Pops the intent that the page started, fails with the type's name if there is none or if
        // it targets another class, and otherwise builds and sets up that activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Pages.build(type, intent).setup().get();
    }

    @Test
    public void armingAtHomeIsReadBackAndThePartsAreNamedByType() throws Exception {
        Fragment page = openAlarmPage();
        // The disarm sent in setUp is what makes the page read the state back as disarmed here.
        assertEquals(main.getString(R.string.alarmbox_state_disarm), state(page));
        // the host's parts by the names of their types: the detector as a door contact (no part
        // named as a siren or a motion detector; the app leaves smart locks off this list)
        RecyclerView grid = parts(page);
        // Part names are gathered from every child the layout created, and the list is printed if
        // the door-contact check fails.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(partText(grid, i, R.id.location_text));
        }
        assertTrue(names.toString(), names.contains(main.getString(R.string.part_detail_magnetomer)));
        assertFalse(names.contains(main.getString(R.string.part_detail_alarm)));
        assertFalse(names.contains(main.getString(R.string.part_detail_red)));

        chooseInModeDialog(page, R.id.box_state_1);
        assertEquals(main.getString(R.string.alarmbox_state_indoor), state(page));
        // the home choice of the armed box now disarms it
        chooseInModeDialog(page, R.id.box_state_1);
        assertEquals(main.getString(R.string.alarmbox_state_disarm), state(page));
    }

    @Test
    public void partsOfAModeAreSavedOnTheHost() throws Exception {
        Fragment page = openAlarmPage();
        // The setting entry of the mode dialog opens the mode settings page, which started()
        // checks and builds.
        chooseInModeDialog(page, R.id.setting);
        BoxModeSettingActivity modes = started(main, BoxModeSettingActivity.class);
        // home: zone 1 in; outside: zone 2 in
        ListView list = (ListView) modes.findViewById(R.id.child_device_list);
        // populateItems makes the ListView create its rows, so getChildAt can reach each row's
        // arrow.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.device_arrow).performClick();
        modes.findViewById(R.id.outside_mode_setting_view).performClick();
        PlayTestSupport.idle(300);
        // The list is looked up again after switching to the outside mode and idling, and then
        // repopulated.
        list = (ListView) modes.findViewById(R.id.child_device_list);
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.device_arrow).performClick();
        modes.findViewById(R.id.title_right_image).performClick();
        // Saving goes to the host; after settling, the success toast shows and the page finishes.
        settle(30);
        assertEquals(main.getString(R.string.common_msg_save_cfg_success), ShadowToast.getTextOfLatestToast());
        assertTrue(modes.isFinishing());
        // Pausing and resuming the main screen replays its return from the settings page.
        mainScreen.pause().resume();

        // armed outside, the page reads the scenes back from the host: only zone 2 is on guard
        chooseInModeDialog(page, R.id.box_state_2);
        assertEquals(main.getString(R.string.alarmbox_state_outdoor), state(page));
        RecyclerView grid = parts(page);
        assertEquals(main.getString(R.string.part_state_offline), partText(grid, 0, R.id.defend_text));
        assertEquals(main.getString(R.string.part_state_online), partText(grid, 1, R.id.defend_text));
    }

    @Test
    public void aZoneLinkedToACameraOpensItsEventsFromItsMessage() throws Exception {
        // One camera channel is stored so that the link page has a camera to offer.
        PlayTestSupport.storeDevice(DeviceTestSupport.CAMERA, 1);
        Fragment page = openAlarmPage();
        PlayTestSupport.freshTaps();
        parts(page).getChildAt(0).performClick();
        PartDetailActivity detail = started(main, PartDetailActivity.class);
        settle(10);
        // The detail page names the first zone with the detect-area string followed by " 1".
        assertEquals(main.getString(R.string.part_detail_detect_area) + " 1",
                ((TextView) detail.findViewById(R.id.part_edit_name)).getText().toString());
        // no camera linked yet: its preview asks for one
        PlayTestSupport.freshTaps();
        detail.findViewById(R.id.part_edit_link_device_preview).performClick();
        assertEquals(main.getString(R.string.part_detail_select_link_device), ShadowToast.getTextOfLatestToast());
        PlayTestSupport.freshTaps();
        detail.findViewById(R.id.link_device_row).performClick();
        LinkDeviceListActivity link = started(detail, LinkDeviceListActivity.class);
        ExpandableListView cameras = (ExpandableListView) link.findViewById(R.id.link_device_list);
        // Two item clicks, one at position 0 and then, after settling, one at position 1; the
        // linked value then reads "cam 01".
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        settle(2);
        cameras.performItemClick(cameras.getChildAt(1), 1, 0);
        // The back key ends the link page, and its result is passed by hand to the detail fragment
        // with request code 1, since a separately built activity does not receive it.
        link.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.getSupportFragmentManager().findFragmentById(R.id.part_detail_fragment_content)
                .onActivityResult(1, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
        assertEquals("cam 01", ((TextView) detail.findViewById(R.id.part_edit_link_device_value)).getText().toString());
        PlayTestSupport.freshTaps();
        detail.findViewById(R.id.title_right_image).performClick();
        assertTrue(detail.isFinishing());

        // an alarm of zone 1 an hour ago, as a push stores it, opened from the message page
        Messages alarm = new Messages();
        alarm.setDeviceSN("SIMARC0001");
        alarm.setDeviceName("Home box");
        alarm.setAlarmType("AlarmLocal");
        // The alarm time is now minus 3600000 ms, one hour, formatted as "yyyy-MM-dd HH:mm:ss" in
        // the US locale.
        alarm.setAlarmTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 3600000)));
        alarm.setChannelNum(0);
        MessageDao.getInstance().insertMessage(alarm);
        // The main screen switches to the page that hosts PushFragment among main_content's child
        // fragments.
        main.dispatchMenuIndex(6, true);
        settle(20);
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().getFragments()) {
            if (f instanceof PushFragment) {
                // the message row (the list's first row is the pull-to-refresh header)
                ((ListView) f.getView().findViewById(R.id.device_listview)).performItemClick(null, 1, 1);
            }
        }
        EventsTabActivity events = started(main, EventsTabActivity.class);
        // The events page opens on live view, so window 0 must be playing after settling.
        settle(40);
        // live first, then the recording around the alarm, then its pictures
        assertEquals(PlayManager.STATUS_PLAYING, window(events).getPlayerStatus(0));
        events.findViewById(R.id.tag_video).performClick();
        settle(40);
        assertEquals(PlayManager.STATUS_PLAYING, window(events).getPlayerStatus(0));
        events.findViewById(R.id.tag_photo).performClick();
        settle(20);
        assertTrue(events.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof PlaybackPicureFragment);
    }

    /**
     * Finds the play window by its id in the play module's resources, not in this app's R.
     */
    private static PlayWindow window(Activity page) {
        return (PlayWindow) page.findViewById(com.mm.android.playmodule.R.id.play_window);
    }
}
