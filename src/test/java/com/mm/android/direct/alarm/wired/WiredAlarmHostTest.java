/*
 * Exercises a simulated wired alarm host through two sets of pages: the direct app's alarm pages
 * and the device module's copies, which are reached from the device manager. setUp clears
 * LoginModule's devices, logs straight into the host and puts its areas and three outputs back to
 * a known state, so each test starts from the same host whatever ran before. Tests either walk the
 * add flow or insert the host with storeHost. They then move from page to page with started, which
 * checks each intent's target before building it, and with settle, which lets host calls finish.
 * Checks read the views or the static output states held by AlarmArmManager and
 * WiredDeviceManager.
 */
package com.mm.android.direct.alarm.wired;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX_IN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUT_SET_OUTPUT_STATE;
import com.lorreno.common.play.PlayManager;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.alarm.box.LinkDeviceListActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.wired.activity.AddWiredAlarmDeviceActivity;
import com.mm.android.direct.alarm.wired.activity.ModifyAreaConfigActivity;
import com.mm.android.direct.alarm.wired.activity.ModifyPGMConfigActivity;
import com.mm.android.direct.alarm.wired.activity.ModifyZoneConfigActivity;
import com.mm.android.direct.alarm.wired.activity.WiredPreviewActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredCommonActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.ZonesAboutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SwitchButton;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wired alarm host (the simulated host SIMARC0001): added through its own add flow it logs in,
 * its areas arm and disarm, its outputs switch, and a zone's linked camera plays (on the alarm
 * page and from the device module's settings).
 */
@RunWith(RobolectricTestRunner.class)
public class WiredAlarmHostTest {
    /**
     * Registered as a JUnit rule, so it wraps each test method.
     */
    @Rule
    public final Pages pages = new Pages();

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        PlayTestSupport.onWifi();
        // no login kept by an earlier test of this run (device ids start again with each test)
        LoginModule.getInstance().deleteAllDevices();
        // the host's areas start disarmed, whatever an earlier test of this run left on them
        CTRL_ARM_DISARM_PARAM_EX disarm = new CTRL_ARM_DISARM_PARAM_EX();
        // The control input must carry the device password; it is the same admin123 that the add
        // flow and storeHost use.
        disarm.stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
        disarm.stuIn.szDevPwd = "admin123";
        // Logs into DeviceTestSupport's device 0 as ALARM_HOST with admin and admin123, keeping
        // only the handle for the reset calls below.
        long host = LoginModule.getInstance().login(
                DeviceTestSupport.device(0, DeviceTestSupport.ALARM_HOST, "admin", "admin123")).handle;
        // Sends control command 265 with the disarm parameter and a 5000 ms timeout; the return
        // value is ignored, so a failed reset does not stop setUp.
        INetSDK.ControlDevice(host, 265, disarm, 5000);
        // and its siren 1 and outputs 1 and 2 start off
        for (int[] output : new int[][]{{2, 0}, {1, 0}, {1, 1}}) {
            NET_IN_SET_OUTPUT_STATE off = new NET_IN_SET_OUTPUT_STATE();
            off.emType = output[0];
            off.nChannel = output[1];
            // Only type and channel are set, and every other field keeps its constructed value;
            // the result is ignored, as with the disarm call.
            INetSDK.SetAlarmRegionInfo(host, 3, off, new NET_OUT_SET_OUTPUT_STATE(), 5000);
        }
    }

    /**
     * Takes the next intent from the given activity and asserts it exists and targets type before
     * building and setting up that page, so a wrong page fails here with the class name in the
     * message rather than later with a cast error.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Pages.build(type, intent).setup().get();
    }

    /**
     * Same pacing as in the add-box test: settle(20) sleeps at least 1 s, with an idle pass after
     * each 50 ms.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt counts visible rows of the list, so index 1 is the second area only while the
     * first area is not expanded.
     */
    private static String areaState(Fragment page, int area) {
        ExpandableListView areas = (ExpandableListView) page.getView().findViewById(R.id.wired_device_list);
        return ((TextView) areas.getChildAt(area).findViewById(R.id.arming_state)).getText().toString();
    }

    @Test
    public void addedHostLogsInAndItsAreaArmsAndDisarms() throws Exception {
        // The direct app's add page is built without an intent; choosing the P2P type starts the
        // detail form, and its intent is kept because receiveResult must be given the same one
        // later.
        AddWiredAlarmDeviceActivity add = Pages.build(AddWiredAlarmDeviceActivity.class).setup().get();
        add.findViewById(R.id.alarmbox_type_p2p).performClick();
        Intent form = shadowOf(add).getNextStartedActivity();
        AlarmBoxDetailActivity detail = Pages.build(AlarmBoxDetailActivity.class, form).setup().get();
        ((ClearPasswordEditText) detail.findViewById(R.id.alarmbox_edit_name)).setText("Shop host");
        ((ClearPasswordEditText) detail.findViewById(R.id.alarmbox_edit_serial)).setText("SIMARC0001");
        // a wrong password: the host refuses the login and nothing is stored
        ((ClearPasswordEditText) detail.findViewById(R.id.alarmbox_edit_password)).setText("admin12");
        // With the wrong password, after 30 rounds the form must still be open and no device of
        // type 3 stored.
        detail.findViewById(R.id.preview_btn).performClick();
        settle(30);
        assertFalse(detail.isFinishing());
        assertTrue(DeviceDbManager.getInstance().getDevicesByType(3).isEmpty());

        ((ClearPasswordEditText) detail.findViewById(R.id.alarmbox_edit_password)).setText("admin123");
        detail.findViewById(R.id.preview_btn).performClick();
        // Polls at most 60 rounds (at least 3 s of sleep), stopping as soon as the form finishes.
        for (int i = 0; i < 60 && !detail.isFinishing(); i++) {
            settle(1);
        }
        // Robolectric does not pass results between activities, so the form's result code 101 and
        // its result intent are handed to the add page by hand, and the add page then starts
        // AlarmActivity.
        assertEquals(101, shadowOf(detail).getResultCode());
        shadowOf(add).receiveResult(form, 101, shadowOf(detail).getResultIntent());
        AlarmActivity alarm = started(add, AlarmActivity.class);
        settle(40);
        Fragment page = alarm.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The title shows the name typed into the form, which ties the page to the host just
        // added.
        assertEquals("Shop host", ((TextView) page.getView().findViewById(R.id.title_center)).getText().toString());
        String disarmed = alarm.getString(R.string.arming_disarm);
        // Area 0 reads disarmed because setUp disarmed the host.
        assertEquals(disarmed, areaState(page, 0));

        ((ExpandableListView) page.getView().findViewById(R.id.wired_device_list)).getChildAt(0)
                .findViewById(R.id.arming_state).performClick();
        // Each button is followed by 20 settle rounds so the host's reply has updated
        // arming_state_tv before it is read.
        ModifyAreaConfigActivity area = started(alarm, ModifyAreaConfigActivity.class);
        area.findViewById(R.id.total_btn).performClick();
        settle(20);
        assertEquals(alarm.getString(R.string.arming_total), text(area, R.id.arming_state_tv));
        area.findViewById(R.id.disarm_btn).performClick();
        settle(20);
        assertEquals(disarmed, text(area, R.id.arming_state_tv));
        // Leaves area 0 armed total, which the list must show once reloaded.
        area.findViewById(R.id.total_btn).performClick();
        settle(20);

        // the list, read again from the host, shows each area's state
        page.getChildFragmentManager().getFragments().get(0).onResume();
        settle(30);
        assertEquals(alarm.getString(R.string.arming_total), areaState(page, 0));
        assertEquals(disarmed, areaState(page, 1));
    }

    /** The device module's add form of the host with push ticked: the added host is stored with push on. */
    @Test
    public void theDeviceModulesAddedHostWithPushTickedHasPushOn() throws Exception {
        // The device module has its own add page and detail form with the same view ids, and the
        // fully qualified names select those classes instead of the imported direct-app ones.
        com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.AddWiredAlarmDeviceActivity add = Pages.build(
                com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.AddWiredAlarmDeviceActivity.class).setup().get();
        add.findViewById(R.id.alarmbox_type_p2p).performClick();
        com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity detail =
                started(add, com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity.class);
        ((ClearPasswordEditText) detail.findViewById(R.id.alarmbox_edit_name)).setText("Shop host");
        ((TextView) detail.findViewById(R.id.alarmbox_edit_serial)).setText("SIMARC0001");
        ((ClearPasswordEditText) detail.findViewById(R.id.alarmbox_edit_password)).setText("admin123");
        // Clicks only when the box is not selected, so push ends ticked whatever the box's
        // starting state is.
        if (!detail.findViewById(R.id.alarmbox_check).isSelected()) {
            detail.findViewById(R.id.alarmbox_check).performClick();
        }
        detail.findViewById(R.id.preview_btn).performClick();
        for (int i = 0; i < 60 && !detail.isFinishing(); i++) {
            settle(1);
        }
        assertTrue(detail.isFinishing());
        // The first stored device of type 3 must report push on through isAlarm.
        assertTrue(DeviceDbManager.getInstance().getDevicesByType(3).get(0).isAlarm());
    }

    /** The host as its add flow stores it (user name "admin" followed by the password). */
    private static AlarmBoxDevice storeHost() {
        // Inserts the host straight into the device database, skipping the add flow; the returned
        // object is what callers pass to login or put into an intent.
        AlarmBoxDevice host = new AlarmBoxDevice();
        host.setType(3);
        host.setDeviceName("Shop host");
        host.setIp("SIMARC0001");
        host.setPort("37777");
        host.setUserName("adminadmin123");
        host.setPassWord("admin123");
        DeviceDbManager.getInstance().insertDevice(host);
        return host;
    }

    @Test
    public void outputsSwitchAndAZonesLinkedCameraPlays() throws Exception {
        storeHost();
        // zone 1 named at the 64-byte limit, as the device module's rename page stores it
        String longName = new String(new char[64]).replace('\0', 'a');
        RuntimeEnvironment.getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_SIMARC0001", 0).edit()
                .putString("WIRED_ALARM_DEVICE_ZONE_NAME_1", longName).commit();
        // A camera is stored so the zone has one to link later.
        PlayTestSupport.storeDevice(DeviceTestSupport.CAMERA, 1);
        SplashActivity splash = Pages.build(SplashActivity.class).get();
        Bundle position = new Bundle();
        position.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(splash, position);
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.main_menu_list);
        // Opens the alarm page from the menu; 40 rounds let it log into the stored host and load
        // its areas.
        menu.getChildAt(main.findMenuPosition(102)).performClick();
        settle(40);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);

        page.getView().findViewById(R.id.pgm_rb).performClick();
        settle(30);
        ListView outputs = (ListView) page.getView().findViewById(R.id.pgm_list);
        // Both config pages are started from main, because the list lives in main's content
        // fragment; each switch click toggles that output on the host.
        shadowOf(outputs).performItemClick(0); // "Siren output 1"
        ModifyPGMConfigActivity siren = started(main, ModifyPGMConfigActivity.class);
        siren.findViewById(R.id.switch_btn).performClick();
        settle(20);
        shadowOf(outputs).performItemClick(1); // "Output 1"
        ModifyPGMConfigActivity output = started(main, ModifyPGMConfigActivity.class);
        output.findViewById(R.id.switch_btn).performClick();
        settle(20);
        // The getters read the host's states into static fields. setUp left the siren and both
        // outputs off, and the siren and output 1 were toggled once, so index 0 of each reads on
        // and output 2 stays off.
        assertTrue(AlarmArmManager.getInstance().getOutputStateAlt());
        assertTrue(AlarmArmManager.outputStateAlt.arrStates[0]);
        assertTrue(AlarmArmManager.getInstance().getOutputState());
        assertTrue(AlarmArmManager.outputState.arrStates[0]);
        assertFalse(AlarmArmManager.outputState.arrStates[1]);

        page.getView().findViewById(R.id.security_rb).performClick();
        settle(30);
        ExpandableListView areas = (ExpandableListView) page.getView().findViewById(R.id.wired_device_list);
        // Group 0 is expanded first, and after settling, visible row 1 is that area's first zone,
        // which opens the zone's config page.
        areas.performItemClick(areas.getChildAt(0), 0, 0);
        settle(5);
        areas.performItemClick(areas.getChildAt(1), 1, 0);
        ModifyZoneConfigActivity zone = started(main, ModifyZoneConfigActivity.class);
        // a letter typed at the start of the full name is not taken, and the cursor stays there
        EditText zoneName = (EditText) zone.findViewById(R.id.zone_name_et);
        assertEquals(longName, zoneName.getText().toString());
        // The name is already at 64 characters, so a letter inserted at position 0 is dropped: the
        // first character stays 'a' and the cursor stays at 0.
        zoneName.getText().insert(0, "x");
        assertEquals('a', zoneName.getText().charAt(0));
        assertEquals(0, zoneName.getSelectionStart());
        // no camera linked yet: the preview asks for one
        zone.findViewById(R.id.start_preview_tv).performClick();
        // With no camera linked, the preview click starts no activity.
        assertEquals(null, shadowOf(zone).getNextStartedActivity());
        zone.findViewById(R.id.related_ipc_rl).performClick();
        Intent pick = shadowOf(zone).getNextStartedActivity();
        LinkDeviceListActivity link = Pages.build(LinkDeviceListActivity.class, pick).setup().get();
        ExpandableListView cameras = (ExpandableListView) link.findViewById(R.id.link_device_list);
        // The camera list's group 0 is expanded before its first child is picked; back then sets
        // the result, which is handed to the zone page by hand.
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        settle(2);
        cameras.performItemClick(cameras.getChildAt(1), 1, 0);
        link.findViewById(R.id.link_device_title_back).performClick();
        shadowOf(zone).receiveResult(pick, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
        assertEquals("cam 01", text(zone, R.id.related_ipc_tv));

        zone.findViewById(R.id.start_preview_tv).performClick();
        WiredPreviewActivity preview = started(zone, WiredPreviewActivity.class);
        settle(40);
        PlayWindow window = (PlayWindow) preview.findViewById(com.mm.android.playmodule.R.id.play_window);
        // After 40 rounds, slot 0 of the play window must be playing the linked camera.
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));

        // the host no longer reached: the refused switch shows the output's state again
        AlarmArmManager.getInstance().setLoginHandle(new LoginHandle());
        output.findViewById(R.id.switch_btn).performClick();
        settle(20);
        assertTrue(((SwitchButton) output.findViewById(R.id.switch_btn)).isOpened());
    }

    /**
     * The device module's pages of the host, from the main screen's device manager: its settings'
     * "Areas and zones" lists the areas read from the host, an area lists its zones, and a zone
     * (its camera picked after the preview first asks for one) shows the camera's live view.
     */
    @Test
    public void theDeviceModulesAreasListTheirZonesAndAZonesCameraPlays() throws Exception {
        storeHost();
        PlayTestSupport.storeDevice(DeviceTestSupport.CAMERA, 1);
        CCTVMainActivity main = DeviceManagerTest.openDeviceManager();
        // The device list fills in the background, so waitFor polls until a row named Shop host
        // exists, and the row is then looked up again on the current list.
        DeviceManagerTest.waitFor("the host listed", () -> DeviceManagerTest.rowOf(DeviceManagerTest.rows(main), "Shop host") >= 0);
        ListView devices = DeviceManagerTest.rows(main);
        int row = DeviceManagerTest.rowOf(devices, "Shop host");
        // The row view is made by the adapter and clicked with its position as both position and
        // id.
        devices.performItemClick(devices.getAdapter().getView(row, null, devices), row, row);
        DeviceFunctionActivity menu = started(main, DeviceFunctionActivity.class);
        menu.findViewById(R.id.device_function_alarm_area_setting).performClick();
        // the route opens the page from the application, after its interceptors (on their own thread)
        Intent[] route = new Intent[1];
        // The route starts the page from the application on another thread, so the intent is
        // polled from the application's queue, and the one-element array lets the lambda hand the
        // found intent back.
        DeviceManagerTest.waitFor("the areas page", () -> (route[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        WiredCommonActivity areasPage = Pages.build(WiredCommonActivity.class, route[0]).setup().get();
        ExpandableListView areas = (ExpandableListView) areasPage.findViewById(R.id.wired_device_list);
        // Waiting for two or more visible rows means the areas have been read from the host; row 1
        // must show disarmed, the state setUp left.
        DeviceManagerTest.waitFor("the areas", () -> areas.getChildCount() > 1);
        assertEquals("Area1", ((TextView) areas.getChildAt(0).findViewById(R.id.area_name)).getText().toString());
        assertEquals(areasPage.getString(R.string.arming_disarm),
                ((TextView) areas.getChildAt(1).findViewById(R.id.arming_state)).getText().toString());

        areas.performItemClick(areas.getChildAt(0), 0, 0);
        ZonesAboutActivity zonesPage = started(areasPage, ZonesAboutActivity.class);
        ListView zones = (ListView) zonesPage.findViewById(R.id.zones_list);
        assertTrue(zones.getAdapter().getCount() > 0);
        View zone = zones.getAdapter().getView(0, null, zones);
        assertEquals("Zone1", ((TextView) zone.findViewById(R.id.child_zone_name)).getText().toString());
        // The zone's combined state text must end with the bypass-active and no-linked-camera
        // strings, each preceded by a dash.
        assertTrue(((TextView) zone.findViewById(R.id.child_zone_state_all)).getText().toString()
                .endsWith("-" + zonesPage.getString(R.string.bypass_state_active) + "-" + zonesPage.getString(R.string.no_linked_ipc)));
        zones.performItemClick(zone, 0, 0);
        com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity zoneConfig =
                started(zonesPage, com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity.class);
        // no camera linked yet: the preview asks for one
        zoneConfig.findViewById(R.id.start_preview_tv).performClick();
        // As on the direct app's zone page, a preview with no linked camera starts nothing.
        assertEquals(null, shadowOf(zoneConfig).getNextStartedActivity());
        zoneConfig.findViewById(R.id.related_ipc_rl).performClick();
        Intent pick = shadowOf(zoneConfig).getNextStartedActivity();
        Activity link = Pages.build(com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity.class, pick).setup().get();
        ExpandableListView cameras = (ExpandableListView) link.findViewById(R.id.link_device_list);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        settle(2);
        cameras.performItemClick(cameras.getChildAt(1), 1, 0);
        link.findViewById(R.id.link_device_title_back).performClick();
        shadowOf(zoneConfig).receiveResult(pick, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
        assertEquals("cam 01", text(zoneConfig, R.id.related_ipc_tv));

        zoneConfig.findViewById(R.id.start_preview_tv).performClick();
        com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity preview =
                started(zoneConfig, com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity.class);
        settle(40);
        PlayWindow window = (PlayWindow) preview.findViewById(com.mm.android.playmodule.R.id.play_window);
        // The device module's preview page must also reach playing in slot 0 within 40 rounds.
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
    }

    /**
     * The device module's copy of the outputs: the host's row in the device manager, its settings'
     * "PGM outputs" list the siren first, then the plain outputs; each switches its own output on
     * the host, and a blank name is refused.
     */
    @Test
    public void deviceSettingsPgmOutputsSwitchTheSirenAndAnOutput() throws Exception {
        // Logs into the stored host directly and gives the handle to WiredDeviceManager, so the
        // siren's and outputs' current states are known before the pages change them.
        WiredDeviceManager.getInstance().setLoginHandle(LoginModule.getInstance().login(storeHost()));
        assertTrue(WiredDeviceManager.getInstance().getOutputStateTwo());
        boolean sirenOn = WiredDeviceManager.outputStateTwo.arrStates[0];
        assertTrue(WiredDeviceManager.getInstance().getOutputStateOne());
        // Cloned so that the later reads of the static field cannot change the saved starting
        // values.
        boolean[] outputsOn = WiredDeviceManager.outputStateOne.arrStates.clone();
        CCTVMainActivity main = DeviceManagerTest.openDeviceManager();
        DeviceManagerTest.waitFor("the host in the list", () -> DeviceManagerTest.rowOf(DeviceManagerTest.rows(main), "Shop host") >= 0);
        ListView hosts = DeviceManagerTest.rows(main);
        int row = DeviceManagerTest.rowOf(hosts, "Shop host");
        hosts.performItemClick(hosts.getAdapter().getView(row, null, hosts), row, row);
        DeviceFunctionActivity settings = started(main, DeviceFunctionActivity.class);
        settings.findViewById(R.id.device_function_pgm_setting).performClick();
        Intent[] routed = new Intent[1];
        DeviceManagerTest.waitFor("the outputs page", () -> (routed[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        WiredCommonActivity page = Pages.build(WiredCommonActivity.class, routed[0]).setup().get();
        DeviceManagerTest.waitFor("the outputs", () -> page.findViewById(R.id.pgm_list) != null
                && ((ListView) page.findViewById(R.id.pgm_list)).getAdapter().getCount() > 0);
        ListView outputs = (ListView) page.findViewById(R.id.pgm_list);
        // Three rows: the siren first, then outputs 1 and 2.
        assertEquals(3, outputs.getAdapter().getCount());
        assertEquals("Siren output 1", rowName(outputs, 0));
        assertEquals("Output 2", rowName(outputs, 2));

        // Row 0 toggles the siren and row 2 toggles output 2, each on its own page started from
        // the outputs page.
        shadowOf(outputs).performItemClick(0);
        Activity siren = started(page, com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyPGMConfigActivity.class);
        siren.findViewById(R.id.switch_btn).performClick();
        settle(20);
        shadowOf(outputs).performItemClick(2);
        Activity output = started(page, com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyPGMConfigActivity.class);
        output.findViewById(R.id.switch_btn).performClick();
        settle(20);
        ((TextView) output.findViewById(R.id.siren_output_name_et)).setText(" ");
        output.findViewById(R.id.title_right_image).performClick();
        assertFalse(output.isFinishing());

        assertTrue(WiredDeviceManager.getInstance().getOutputStateTwo());
        // The siren flipped, output 1 (index 0) kept its value and output 2 (index 1) flipped; for
        // example, with output 2 off at the start, index 1 now reads true.
        assertEquals(!sirenOn, WiredDeviceManager.outputStateTwo.arrStates[0]);
        assertTrue(WiredDeviceManager.getInstance().getOutputStateOne());
        assertEquals(outputsOn[0], WiredDeviceManager.outputStateOne.arrStates[0]);
        assertEquals(!outputsOn[1], WiredDeviceManager.outputStateOne.arrStates[1]);
        // the host no longer reached: the refused switch shows the output's state again
        WiredDeviceManager.getInstance().setLoginHandle(new LoginHandle());
        output.findViewById(R.id.switch_btn).performClick();
        settle(20);
        assertEquals(!outputsOn[1], ((SwitchButton) output.findViewById(R.id.switch_btn)).isOpened());
    }

    /** The device module's outputs page closed while its outputs still load: the late load is let go. */
    @Test
    public void deviceSettingsPgmOutputsClosedWhileLoading() throws Exception {
        Bundle args = new Bundle();
        args.putSerializable("device", storeHost());
        // Builds the intent the settings route would build: the stored host serialized under
        // device inside seria_param, and 2 as integer_param.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiredCommonActivity.class)
                .putExtra("seria_param", args).putExtra("integer_param", 2);
        // Holding the login manager's monitor blocks the page's load at its login, so the whole
        // lifecycle down to destroy runs first; settle after the block lets the late load finish
        // against a destroyed page, and the test passes if nothing throws.
        synchronized (com.lorreno.common.login.LoginManager.getInstance()) {   // the load waits at its login
            Robolectric.buildActivity(WiredCommonActivity.class, intent).setup().pause().stop().destroy();
        }
        settle(20);
    }

    /**
     * Builds the row's view from the adapter instead of reading visible children, so rows that are
     * off screen can be read too.
     */
    private static String rowName(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.siren_output_name_tv)).getText().toString();
    }
}
