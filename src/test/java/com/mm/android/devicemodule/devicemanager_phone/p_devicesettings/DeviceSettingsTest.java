/*
 * Exercises the device settings menu under Robolectric: it opens each row's screen with clicks on
 * the real views and checks the result on the cloud server the test starts, in the local device
 * database or on the simulated devices. Before each test, setUp starts the server and registers
 * and logs in the test account; tearDown stops the server. Cloud devices are registered on the
 * server first and then fetched through DeviceListTask, so each menu gets the device the way the
 * device list would. Helpers open menus, build list rows, confirm dialogs and wheel pickers, and
 * wait on asynchronous loads with DeviceManagerTest.waitFor. The solar helpers rebuild, from the
 * simulated controller's history, the series each chart is expected to draw.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.company.NetSDK.SimDevice;
import com.lorreno.common.login.LoginManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceModifyPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;
import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigTest;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.WheelPicker;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigTest.opened;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rows of a device's settings menu beside remote configuration, each to its result on the
 * device or the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * JUnit applies this rule around every test. The same class's static build method starts
     * screens with a chosen intent in the share-list and picker tests.
     */
    @Rule
    public final Pages pages = new Pages();

    /**
     * The account that owns every cloud device registered here, and the one the app logs in as.
     * The sharing test expects a share with this same account to be refused.
     */
    private static final String ME = "ruth@example.com";
    /**
     * Assigned in setUp and stopped in tearDown. Tests read and change its state() to set up
     * devices and to check what the screens wrote.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // DeviceTestSupport is set up before anything touches the cloud, so the simulated devices
        // and the local database are ready when the login runs.
        DeviceTestSupport.setUp();
        // Interval 0 for the ClickUtils check. Tests issue several performClick calls with no time
        // passing between them, such as the flashlight's on and then off.
        ClickUtils.checkInterval(0);
        PlayTestSupport.freshTaps();
        PlayTestSupport.onWifi();
        // The returned server is kept in the field so that tearDown can stop it and the tests can
        // reach its state.
        server = CloudTestSupport.startServer();
        // The account must exist on the server before logIn below, and both use the same password
        // "pw".
        server.state().registerAccount(ME, "pw");
        // Logs the app into the account just registered, so that device list fetches and settings
        // calls run as this owner.
        CloudTestSupport.logIn(ME, "pw");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp. Without this, the next test's startServer would run
        // with the old server still up.
        server.stop();
    }

    /** A device of the account on the cloud stand-in (its model in serial), as the device list reads it from the cloud. */
    private Device cloudDevice(String sn, String devType, String serial) throws Exception {
        // Registers the device on the server under sn with the given type. The owner is set next
        // so that the account's device list includes it.
        CloudState.Device d = server.state().registerDevice(sn, "", devType, 1);
        d.owner = ME;
        // The serial is the model string the menu reads. IPC-L26 brings the searchlight rows,
        // IPC-C26E the siren rows and DS-11 makes a chime; an empty serial brings none of these.
        d.serial = serial;
        // The stored device password is AesEncrypt over the account password and admin123. The
        // password-change test types admin123 as the old password.
        d.devPwd = Easy4IpComponentApi.instance().AesEncrypt("pw", "admin123");
        // Runs the device list fetch and blocks for up to 20 seconds; the test fails unless the
        // task returns 20000. The fetch writes the cloud devices into the account's DeviceDao.
        assertEquals(20000, (int) new DeviceListTask(CloudTestSupport.context(), ME, "pw", null).execute().get(20, TimeUnit.SECONDS));
        // Reads the device back from the account's DAO by serial and converts it to the Device the
        // menus take.
        return DeviceDao.getInstance(CloudTestSupport.context(), ME).getDeviceBySN(sn).toDevice();
    }

    /** Picks the row of the wheel picker the screen shows, and confirms. */
    private static void pick(FragmentActivity screen, int row) {
        // Idles first so the picker dialog fragment is attached and can be found by its tag.
        PlayTestSupport.idle(100);
        // The dialog is looked up by the tag "SingleWheelPickerDialog". If the screen opened no
        // such picker, this is null and the next line throws.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        ((WheelPicker) picker.getView().findViewById(R.id.wheel_vertical_view)).setCurrentPosition(row, false);
        // The choice is taken only on confirm. Setting the wheel position alone sends nothing to
        // the screen.
        picker.getView().findViewById(R.id.confirm_btn).performClick();
        // Idles again so the screen's handling of the chosen row, such as the cloud request, has
        // started before the caller waits on it.
        PlayTestSupport.idle(100);
    }

    /**
     * Each call opens a new menu and a new outputs page. The second call in the alarm test
     * therefore reads the outputs again instead of reusing the old list.
     */
    private static AlarmOutActivity alarmOutputs(Device device) {
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(device);
        menu.findViewById(R.id.device_function_cloud_alarm_out).performClick();
        // opened returns the AlarmOutActivity the menu started after the click.
        return opened(menu, AlarmOutActivity.class);
    }

    /**
     * Builds the row straight from the adapter with no view to reuse, so every call makes a new
     * view from the adapter's current data. The list needs no layout pass, and clicks go to the
     * listeners the adapter sets on that view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Throws if the id is not a TextView on the screen. Every call site passes the id of a text
     * field.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A searchlight camera's modes as the cloud keeps them: switched to motion activation and read back. */
    @Test
    public void theSearchlightModeIsSwitchedOnTheCloud() throws Exception {
        // The serial IPC-L26 is what gives this camera the searchlight row; the menu test checks
        // the same.
        Device light = cloudDevice("SN-L26", "IPC", "IPC-L26");
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(light);
        menu.findViewById(R.id.device_function_searchlight_setting).performClick();
        SearchlightConfigActivity screen = opened(menu, SearchlightConfigActivity.class);
        // The mode is read from the cloud after the page opens, so its text stays empty until that
        // reply arrives.
        DeviceManagerTest.waitFor("the mode", () -> text(screen, R.id.searchlight_mode).length() > 0);
        // A newly registered searchlight starts in manual mode.
        assertEquals(screen.getString(R.string.device_function_manual), text(screen, R.id.searchlight_mode));
        screen.findViewById(R.id.device_function_searchlight_mode).performClick();
        // Row 1 of the picker is motion activation. The server stores it as the mode "1", which
        // the next wait checks.
        pick(screen, 1);
        DeviceManagerTest.waitFor("the mode set", () -> "1".equals(server.state().device("SN-L26").searchLightMode));

        // Opened again from the same menu, so the mode shown is read back from the cloud and not
        // kept from the first page.
        menu.findViewById(R.id.device_function_searchlight_setting).performClick();
        SearchlightConfigActivity again = opened(menu, SearchlightConfigActivity.class);
        DeviceManagerTest.waitFor("the mode", () -> text(again, R.id.searchlight_mode).length() > 0);
        assertEquals(again.getString(R.string.device_function_motion_activation), text(again, R.id.searchlight_mode));
        // In motion activation the light-time row shows.
        assertEquals(View.VISIBLE, again.findViewById(R.id.device_function_light_time).getVisibility());
        // the light's time loads from the cloud after the mode
        DeviceManagerTest.waitFor("the light time", () -> again.findViewById(R.id.lighttime_value_progressbar).getVisibility() == View.GONE);
    }

    /** Taps the confirm button of the dialog the screen shows last. */
    private static void confirm() {
        // Uses the most recent dialog. If no dialog was shown, getLatestDialog is null and the tap
        // throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
    }

    /**
     * A cloud camera with newer firmware on the cloud: its menu says so, the row opens the upgrade
     * page with both versions, and the upgrade runs on the cloud until the camera has the new one.
     */
    @Test
    public void newerFirmwareIsOfferedAndInstalled() throws Exception {
        // An empty serial gives a plain camera with no model-specific rows; only the upgrade state
        // matters here.
        Device camera = cloudDevice("SN-UPG", "IPC", "");
        // A newer version and its build time set on the server make the cloud report an available
        // upgrade for this device.
        server.state().device("SN-UPG").upgradeVersion = "2.800.0000000.2.R";
        server.state().device("SN-UPG").upgradeBuild = "2020-03-01 00:00:00";
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(camera);
        // The upgrade row's text loads asynchronously from the cloud's version check, so the test
        // waits until it is non-empty.
        DeviceManagerTest.waitFor("the versions", () -> text(menu, R.id.device_function_cloud_upgrade_value).length() > 0);
        assertEquals(menu.getString(R.string.device_function_upgrade_has_new), text(menu, R.id.device_function_cloud_upgrade_value));

        menu.findViewById(R.id.device_function_cloud_upgrade).performClick();
        CloudUpgradeActivity upgrade = opened(menu, CloudUpgradeActivity.class);
        // The current version is what the server reports for the device as registered; the latest
        // is the one set above.
        assertEquals("2.800.0000000.1.R", text(upgrade, R.id.current_version));
        assertEquals("2.800.0000000.2.R", text(upgrade, R.id.latest_version));
        upgrade.findViewById(R.id.upgrade).performClick();
        // The upgrade asks for confirmation first. Without this tap, nothing is sent to the
        // server.
        confirm();
        // The server installs the upgrade on its own side; the test waits until the device's
        // version there equals the offered one.
        DeviceManagerTest.waitFor("the new firmware", () -> "2.800.0000000.2.R".equals(server.state().device("SN-UPG").version));
        // The progress panel stays on the page after the upgrade starts.
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.progress_panel).getVisibility());
    }

    /**
     * A plain cast; the id must name a ListView on the screen.
     */
    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /**
     * A doorbell's chimes: two chimes of the account added, one removed, a ring sound chosen for
     * them; a chime's ring volume set.
     */
    @Test
    public void doorbellChimesAreAddedRemovedAndTheirSoundAndVolumeSet() throws Exception {
        // The two DS-11 devices are the account's chimes that the bell can be linked to. The
        // second one is kept for the volume part of the test.
        cloudDevice("SN-DS1", "IPC", "DS-11");
        Device chime = cloudDevice("SN-DS2", "IPC", "DS-11");
        // Type DB makes this the door bell whose menu has the chime rows.
        Device bell = cloudDevice("SN-DB", "DB", "");
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(bell);
        menu.findViewById(R.id.device_function_about_ring).performClick();
        DeviceAboutRingActivity about = opened(menu, DeviceAboutRingActivity.class);
        // The chime list gets an adapter even while it is empty; waiting for the adapter means the
        // cloud's answer has arrived.
        DeviceManagerTest.waitFor("no chimes yet", () -> list(about, R.id.device_function_ring_list).getAdapter() != null);
        about.findViewById(R.id.device_function_ring_add_ring).performClick();
        DeviceAddRingActivity add = opened(about, DeviceAddRingActivity.class);
        ListView chimes = list(add, R.id.device_function_add_ring_list);
        // Both chimes of the account are offered for adding.
        assertEquals(2, chimes.getAdapter().getCount());
        // Each tap on a row's area selects that chime; both are selected before saving.
        row(chimes, 0).findViewById(R.id.rings_list_rl).performClick();
        row(chimes, 1).findViewById(R.id.rings_list_rl).performClick();
        // The title's right text saves the selection on the cloud; the page closes once the link
        // succeeds.
        add.findViewById(R.id.title_right_text).performClick();
        DeviceManagerTest.waitFor("the chimes linked", add::isFinishing);

        // Reopened from the menu, so the linked chimes are read from the cloud again.
        menu.findViewById(R.id.device_function_about_ring).performClick();
        DeviceAboutRingActivity again = opened(menu, DeviceAboutRingActivity.class);
        ListView linked = list(again, R.id.device_function_ring_list);
        DeviceManagerTest.waitFor("the chimes", () -> linked.getAdapter() != null);
        assertEquals(2, linked.getAdapter().getCount());
        // Cancelling a link asks first, so confirm follows before the cloud removes it.
        row(linked, 0).findViewById(R.id.bell_list_item_cancel).performClick();
        confirm();
        // the list read again from the cloud
        DeviceManagerTest.waitFor("a chime unlinked", () -> linked.getAdapter().getCount() == 1);

        // The ring sound page is opened from the about page that is still open.
        again.findViewById(R.id.device_function_ring_sound_config).performClick();
        DeviceRingSoundConfigActivity sounds = opened(again, DeviceRingSoundConfigActivity.class);
        DeviceManagerTest.waitFor("the ring sounds", () -> list(sounds, R.id.device_function_ring_config_list).getAdapter() != null);
        // Picks the sound at row 2. The server stores that index under the key "device", as the
        // assertion below checks.
        row(list(sounds, R.id.device_function_ring_config_list), 2).findViewById(R.id.rings_list_rl).performClick();
        // Saving asks for confirmation; the page finishes once the cloud has taken the sound.
        sounds.findViewById(R.id.title_right_image).performClick();
        confirm();
        DeviceManagerTest.waitFor("the ring sound saved", sounds::isFinishing);
        assertEquals(2, (int) server.state().device("SN-DB").ringIndex.get("device"));

        // The volume row belongs to the chime's own menu, not to the bell's.
        DeviceFunctionActivity chimeMenu = RemoteConfigTest.menuOf(chime);
        chimeMenu.findViewById(R.id.device_function_volume).performClick();
        DeviceRingVolumeConfigActivity volume = opened(chimeMenu, DeviceRingVolumeConfigActivity.class);
        // Selecting high volume is stored by the server as 100 after the save.
        volume.findViewById(R.id.device_function_ring_volume_high).performClick();
        volume.findViewById(R.id.title_right_image).performClick();
        DeviceManagerTest.waitFor("the volume saved", volume::isFinishing);
        assertEquals(100, server.state().device("SN-DS2").ringVolume);
    }

    /** A cloud camera's password changed from its edit page: its login afterwards takes the new password. */
    @Test
    public void aCloudDevicesChangedPasswordIsTheOneItLogsInWith() throws Exception {
        // The device is registered and its menu opened in one step; the edit row leads to the
        // password page.
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(cloudDevice("SN-PW", "IPC", ""));
        menu.findViewById(R.id.device_function_edit).performClick();
        CloudDeviceEditActivity edit = opened(menu, CloudDeviceEditActivity.class);
        edit.findViewById(R.id.modify_pwd).performClick();
        CloudDeviceModifyPwdActivity change = opened(edit, CloudDeviceModifyPwdActivity.class);
        ((TextView) change.findViewById(R.id.password_old_text)).setText("admin123");
        ((TextView) change.findViewById(R.id.password_new_text)).setText("Secret2024x");
        // Saving sends the change to the server; the page finishes when it succeeds.
        change.findViewById(R.id.title_right_image).performClick();
        DeviceManagerTest.waitFor("the password changed", change::isFinishing);
        assertEquals("Secret2024x", server.state().device("SN-PW").password);
        // Reads LoginManager's private map of device logins, keyed by serial, with each entry
        // holding the password under "Pwd".
        Map<String, JSONObject> logins = ReflectionHelpers.getField(LoginManager.getInstance(), "mDevices");
        // the login entry is added again on a thread of its own, so for a while there is none
        DeviceManagerTest.waitFor("the new login", () -> logins.get("SN-PW") != null
                && "Secret2024x".equals(logins.get("SN-PW").optString("Pwd")));
    }

    /**
     * A chime's "about door bell" page, from the main screen's device manager: it lists the door
     * bells the chime rings for, by the names of the account's devices (a linked serial the account
     * does not hold is left out).
     */
    @Test
    public void aChimesAboutPageListsItsDoorBells() throws Exception {
        // Each bell is registered with a name. That name is what the chime's page must show, not
        // the serial.
        server.state().registerDevice("SN-DB1", "", "DB", 1).name = "Front door";
        server.state().registerDevice("SN-DB2", "", "DB", 1).name = "Back door";
        // Owning both bells makes them part of the account's device list, where the page looks up
        // their names.
        for (String sn : new String[]{"SN-DB1", "SN-DB2"}) {
            server.state().device(sn).owner = ME;
        }
        // The DS-11 serial makes this a chime; it is the only device fetched into the local list.
        cloudDevice("SN-DS3", "IPC", "DS-11");
        // Links the chime to three serials on the server. SN-ELSEWHERE belongs to no device of the
        // account, so the page leaves it out.
        Easy4IpComponentApi.instance().LinkThings(com.cloud.utils.JsonUtil.makeUnLinkThingsToJson("SN-DS3",
                Arrays.asList("SN-DB1", "SN-DB2", "SN-ELSEWHERE")));
        // The row is found by the text SN-DS3, as the device manager shows it for this device.
        DeviceFunctionActivity menu = menuFromDeviceManager("SN-DS3");
        // The chime's about row opens the door bell page of the direct module, a different class
        // from the device module's ring pages.
        menu.findViewById(R.id.device_function_about_vto).performClick();
        com.mm.android.direct.cctv.devicemanager.view.DeviceAboutDoorBellActivity<?> about =
                opened(menu, com.mm.android.direct.cctv.devicemanager.view.DeviceAboutDoorBellActivity.class);
        // This page's views come from another module's resources, so its ids are taken from that
        // module's R class.
        ListView bells = list(about, com.mm.android.direct.EasyViewerLitephone.R.id.relative_bell_lv);
        DeviceManagerTest.waitFor("the door bells", () -> bells.getAdapter() != null);
        // Two rows, one per owned bell; the unknown serial gives no row.
        assertEquals(2, bells.getAdapter().getCount());
        assertEquals("Front door", ((TextView) row(bells, 0).findViewById(com.mm.android.direct.EasyViewerLitephone.R.id.bell_item_name)).getText().toString());
        assertEquals("Back door", ((TextView) row(bells, 1).findViewById(com.mm.android.direct.EasyViewerLitephone.R.id.bell_item_name)).getText().toString());
    }

    /** A cloud camera shared with two accounts (not with the own one), then with one only. */
    @Test
    public void aDeviceIsSharedWithTwoAccountsAndOneRemoved() throws Exception {
        // Two more accounts on the server give valid targets for sharing.
        server.state().registerAccount("amy@example.com", "pw");
        server.state().registerAccount("bob@example.com", "pw");
        Device camera = cloudDevice("SN-SH", "IPC", "");
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(camera);
        menu.findViewById(R.id.device_function_share).performClick();
        DeviceShareListActivity shares = opened(menu, DeviceShareListActivity.class);
        // The own account is tried first. Only the two others go through confirm and get shared.
        for (String account : new String[]{ME, "amy@example.com", "bob@example.com"}) {
            shares.findViewById(R.id.title_right_image).performClick();
            DeviceAddShareActivity add = opened(shares, DeviceAddShareActivity.class);
            ((TextView) add.findViewById(R.id.device_function_add_share_edittext)).setText(account);
            add.findViewById(R.id.title_right_text).performClick();
            // For the own account the save is refused before any confirm dialog, so the loop
            // checks that and moves on.
            if (ME.equals(account)) {
                assertFalse(add.isFinishing());   // not with oneself
                continue;
            }
            // The share asks for confirmation; the page finishes after the server records it.
            confirm();
            DeviceManagerTest.waitFor("shared with " + account, add::isFinishing);
        }
        // The server holds exactly the two other accounts.
        assertEquals(2, server.state().device("SN-SH").shares.size());

        menu.findViewById(R.id.device_function_share).performClick();
        DeviceShareListActivity again = opened(menu, DeviceShareListActivity.class);
        // Waits for both shares to be listed, not just for the adapter, because the list can first
        // appear before the cloud's answer fills it.
        DeviceManagerTest.waitFor("the accounts", () -> list(again, R.id.share_list).getAdapter() != null
                && list(again, R.id.share_list).getAdapter().getCount() == 2);
        // Cancelling the first share and confirming removes it on the server, leaving one.
        row(list(again, R.id.share_list), 0).findViewById(R.id.share_list_item_cancel).performClick();
        confirm();
        DeviceManagerTest.waitFor("a share removed", () -> server.state().device("SN-SH").shares.size() == 1);
    }

    /** The device manager's own share list of a cloud camera: its two accounts listed, one share cancelled. */
    @Test
    public void theDeviceManagersShareListCancelsAShare() throws Exception {
        Device camera = cloudDevice("SN-SH2", "IPC", "");
        // The shares are put on the server directly, in this order, so the list shows amy first.
        server.state().device("SN-SH2").shares.addAll(Arrays.asList("amy@example.com", "bob@example.com"));
        Class<com.mm.android.direct.cctv.devicemanager.view.DeviceShareListActivity> type =
                com.mm.android.direct.cctv.devicemanager.view.DeviceShareListActivity.class;
        // Starts the direct module's share list with the camera in the extra "shareDevice",
        // without going through a menu.
        Activity shares = Pages.build(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("shareDevice", camera)).setup().get();
        DeviceManagerTest.waitFor("the accounts", () -> list(shares, R.id.share_list).getAdapter() != null);
        View first = row(list(shares, R.id.share_list), 0);
        // The first row shows the first shared account.
        assertEquals("amy@example.com", ((TextView) first.findViewById(R.id.share_list_item_to_account)).getText().toString());
        first.findViewById(R.id.share_list_item_cancel).performClick();
        confirm();
        // The cancel is confirmed, and the server ends with one share.
        DeviceManagerTest.waitFor("a share removed", () -> server.state().device("SN-SH2").shares.size() == 1);
    }

    /** A camera's siren switched on (after its question) and its sound chosen from the sound list. */
    @Test
    public void theSirenIsSwitchedOnAndItsSoundChosen() throws Exception {
        // The serial IPC-C26E gives the siren row (bell_setting) in the menu.
        Device camera = cloudDevice("SN-C26", "IPC", "IPC-C26E");
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(camera);
        menu.findViewById(R.id.device_function_bell_setting).performClick();
        SirenConfigActivity siren = opened(menu, SirenConfigActivity.class);
        // The switch stays hidden and the sound name empty until the siren state and ring are read
        // from the cloud.
        DeviceManagerTest.waitFor("the siren state", () -> siren.findViewById(R.id.siren_switch).getVisibility() == View.VISIBLE
                && text(siren, R.id.ring_name).length() > 0);
        // The sound the page starts with for this camera.
        assertEquals("Ding dong", text(siren, R.id.ring_name));
        // Switching the siren on asks a question first; confirm sends it, and the server records
        // linkdevalarm as "on".
        siren.findViewById(R.id.siren_switch).performClick();
        confirm();
        DeviceManagerTest.waitFor("the siren on", () -> "on".equals(server.state().device("SN-C26").abilities.get("linkdevalarm")));

        siren.findViewById(R.id.siren_sound_setting).performClick();
        DeviceAlarmSoundListActivity sounds = opened(siren, DeviceAlarmSoundListActivity.class);
        ListView list = list(sounds, R.id.sound_list);
        // Row 2 of the sound list is the sound named Chime.
        row(list, 2).performClick();
        sounds.findViewById(R.id.title_right_image).performClick();
        DeviceManagerTest.waitFor("the sound saved", sounds::isFinishing);
        // Hands the list page's result back to the siren page, which then shows the chosen sound's
        // name.
        returnResult(siren, sounds);
        assertEquals("Chime", text(siren, R.id.ring_name));
        // The server keeps the chosen row's index, 2, under the key "device".
        assertEquals(2, (int) server.state().device("SN-C26").ringIndex.get("device"));
    }

    /** Taps the view at (x, y) of its own. */
    private static void tap(View v, float x, float y) {
        // Down and up share one start time and the up comes 50 ms later, which reads as one short
        // tap. The coordinates are in the view's own space.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idles so the view's click handling and any redraw run before the caller reads the
        // result.
        PlayTestSupport.idle(100);
    }

    /** The PIR zones the page shows once read (on/off each) and its radius, with no wait dialog left over them. */
    private static String zonesShown(VTOMotionActivity page) {
        // The radius text is filled once the zones are read, which makes it the signal that the
        // page has loaded.
        DeviceManagerTest.waitFor("the zones", () -> text(page, R.id.current_progress_value).length() > 0);
        // Fails if a wait dialog is still showing over the page after the read.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The ring view's on/off states, read by zone keys 0, 1, 2 and so on; a missing key reads
        // as off.
        SparseBooleanArray states = ((MotionAreaRingView) page.findViewById(R.id.motion_view)).getStates();
        StringBuilder shown = new StringBuilder();
        // For three zones with the middle one off and the radius at 50%, this builds "on off on
        // 50%".
        for (int i = 0; i < states.size(); i++) {
            shown.append(states.get(i) ? "on " : "off ");
        }
        return shown + text(page, R.id.current_progress_value);
    }

    /** The main screen's device manager, the device's row (by the text it shows) tapped: its settings menu. */
    private static DeviceFunctionActivity menuFromDeviceManager(String shown) {
        // Opens the main screen's device manager, where devices are listed by the text their rows
        // show.
        CCTVMainActivity main = DeviceManagerTest.openDeviceManager();
        // rowOf is below 0 while no row shows the text, so this waits until the device list has
        // loaded.
        DeviceManagerTest.waitFor(shown + " listed", () -> DeviceManagerTest.rowOf(DeviceManagerTest.rows(main), shown) >= 0);
        // The list and position are read again after the wait, so the click goes to the row as it
        // is now.
        ListView devices = DeviceManagerTest.rows(main);
        int position = DeviceManagerTest.rowOf(devices, shown);
        // Clicks the item with its position as its id, the way a tap on that row reaches the
        // list's item listener.
        devices.performItemClick(row(devices, position), position, position);
        return opened(main, DeviceFunctionActivity.class);
    }

    /**
     * A door bell's PIR zones, from the main screen's device manager: its three zones on at the full
     * radius; a tap beside the ring changes none; the radius halved and the middle zone switched off
     * are saved on the cloud and shown on reopening.
     */
    @Test
    public void aDoorBellsPirZonesAreChangedAndReadBack() throws Exception {
        // Type DB gives the door bell whose menu has the cloud PIR row.
        cloudDevice("SN-DBZ", "DB", "");
        DeviceFunctionActivity menu = menuFromDeviceManager("SN-DBZ");
        menu.findViewById(R.id.device_function_cloud_pir).performClick();
        VTOMotionActivity page = opened(menu, VTOMotionActivity.class);
        // A fresh door bell has all three zones on at the full radius.
        assertEquals("on on on 100%", zonesShown(page));

        View ring = page.findViewById(R.id.motion_view);
        View range = page.findViewById(R.id.motion_range);
        // the host draws no frames; on a device the ring is drawn before it is tapped
        ring.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // A tap at the corner, outside the ring, leaves every zone as it was.
        tap(ring, 1, 1);
        // A tap at the horizontal middle and halfway down the range bar's content (between its top
        // and bottom padding) sets the radius to 50%.
        tap(range, range.getWidth() / 2f, range.getPaddingTop() + (range.getHeight() - range.getPaddingTop() - range.getPaddingBottom()) / 2);
        // On the centre line, a quarter of the view's width above its bottom edge, which lands on
        // the middle zone and switches it off.
        tap(ring, ring.getWidth() / 2f, ring.getHeight() - ring.getWidth() / 4f);
        assertEquals("on off on 50%", zonesShown(page));
        // Saving sends the zones to the cloud; the page finishes once that succeeds.
        page.findViewById(R.id.title_right_image).performClick();
        DeviceManagerTest.waitFor("the zones saved", page::isFinishing);
        // The server keeps the radius as 50 and the middle zone's flag (index 1 of shapedEnable)
        // as "off".
        assertEquals(50, server.state().device("SN-DBZ").pir.getInt("radius"));
        assertEquals("off", server.state().device("SN-DBZ").pir.getJSONArray("shapedEnable").getJSONObject(1).getString("enable"));

        // Reopened from the same menu, so the zones are read back from the cloud.
        menu.findViewById(R.id.device_function_cloud_pir).performClick();
        assertEquals("on off on 50%", zonesShown(opened(menu, VTOMotionActivity.class)));
    }

    /** A searchlight camera's detection area (its PIR zones) reads its three zones on at the full radius. */
    @Test
    public void aPirCamerasAreaShowsItsZones() throws Exception {
        // The searchlight serial gives the area row; it opens the same zone page as the door
        // bell's PIR row.
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(cloudDevice("SN-L27", "IPC", "IPC-L26"));
        menu.findViewById(R.id.device_function_area_setting).performClick();
        assertEquals("on on on 100%", zonesShown(opened(menu, VTOMotionActivity.class)));
    }

    /** A camera with a wireless gateway: its gateway row, the gateway's entries and the parts paired with it. */
    @Test
    public void aCamerasGatewayListsItsParts() {
        // A stored camera from the device support, with its wireless gateway.
        Device camera = RemoteConfigTest.stored(DeviceTestSupport.CAMERA, 1);
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(camera);
        // The gateway row shows only after the camera's gateway is found, so the test waits for it
        // to become visible.
        DeviceManagerTest.waitFor("the gateway row", () -> menu.findViewById(R.id.device_function_cloud_gateway_info).getVisibility() == View.VISIBLE);
        menu.findViewById(R.id.device_function_cloud_gateway_info).performClick();
        GatewayActivity gateway = opened(menu, GatewayActivity.class);
        ListView entries = list(gateway, R.id.gateway_listview);
        DeviceManagerTest.waitFor("the gateway entries", () -> entries.getAdapter().getCount() > 0);
        assertEquals(2, entries.getAdapter().getCount());   // its header and its one gateway
        // Row 1 is the gateway itself; clicking it opens the parts paired with it.
        entries.performItemClick(row(entries, 1), 1, 1);
        GatewayPartActivity parts = opened(gateway, GatewayPartActivity.class);
        ListView partRows = list(parts, R.id.gateway_listview);
        DeviceManagerTest.waitFor("the parts", () -> partRows.getAdapter().getCount() > 0);
        // The first part's name, read from row 1 of the parts list.
        assertEquals("SIMDET0101", ((TextView) row(partRows, 1).findViewById(R.id.gateway_name)).getText().toString());
    }

    /** A door station's edit: a wrong password is told and nothing saved; the right one saved with a new name. */
    @Test
    public void aDoorStationsEditTellsAWrongPasswordAndSavesTheRightOne() {
        // storeDoorStation returns the database id used to read the device before and after the
        // edit.
        int id = PlayTestSupport.storeDoorStation();
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(DeviceDbManager.getInstance().getDeviceById3(id));
        menu.findViewById(R.id.device_function_edit).performClick();
        DoorDeviceDetailActivity edit = opened(menu, DoorDeviceDetailActivity.class);
        ((TextView) edit.findViewById(R.id.device_edit_name)).setText("Gate");
        ((TextView) edit.findViewById(R.id.device_edit_password)).setText("wrong-pass1");
        // Saving first logs into the door station with the password typed.
        edit.findViewById(R.id.title_right_image).performClick();
        // Waits for a dialog that has a message view, because another dialog may come before the
        // refusal.
        DeviceManagerTest.waitFor("the login refused", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_msg) != null);
        assertEquals(edit.getString(R.string.common_msg_pwd_modify_login_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_msg)).getText().toString());
        // The edit stays open after the refusal.
        assertFalse(edit.isFinishing());
        // The name in the database is unchanged, still sim37779.
        assertEquals("sim37779", DeviceDbManager.getInstance().getDeviceById3(id).getDeviceName());

        ((TextView) edit.findViewById(R.id.device_edit_password)).setText("admin123");
        edit.findViewById(R.id.title_right_image).performClick();
        DeviceManagerTest.waitFor("the edit saved", edit::isFinishing);
        // With the right password, the new name is written to the database.
        assertEquals("Gate", DeviceDbManager.getInstance().getDeviceById3(id).getDeviceName());
    }

    /** A recorder's edit form: its QR button opens the scanner, and the scanned label's serial fills the form. */
    @Test
    public void aRecordersEditTakesTheScannedSerialNumber() {
        // A recorder stored locally under the name given; its edit row opens the full detail form.
        Device recorder = DeviceManagerTest.storeRecorder("Hall NVR");
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(recorder);
        menu.findViewById(R.id.device_function_edit).performClick();
        DeviceDetailActivity edit = opened(menu, DeviceDetailActivity.class);
        // The camera permission is granted before the tap, so the scanner opens instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ArrayList<View> scan = new ArrayList<>();
        // The QR button is found by its content description, because the test does not use its id.
        edit.getWindow().getDecorView().findViewsWithText(scan, "Scan the QR code", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        scan.get(0).performClick();
        CaptureActivity scanner = opened(edit, CaptureActivity.class);
        // Hands the scanner a decoded label. The serial after "SN:" is what the form is expected
        // to show.
        scanner.onDecodeResult("{SN:SIMNVR0001,DT:NVR}", null, 0, 0);
        // Passes the scanner's result back to the edit form.
        returnResult(edit, scanner);
        assertEquals("SIMNVR0001", ((TextView) edit.findViewById(R.id.device_edit_sn)).getText().toString());
    }

    /** The edit form's scanner: its flashlight button switches the light on, then off. */
    @Test
    public void theScannersFlashlightButtonSwitchesTheLight() {
        // A back-facing camera is registered at index 0 so the scanner has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        DeviceFunctionActivity menu = RemoteConfigTest.menuOf(DeviceManagerTest.storeRecorder("Hall NVR"));
        menu.findViewById(R.id.device_function_edit).performClick();
        DeviceDetailActivity edit = opened(menu, DeviceDetailActivity.class);
        // Granted before the tap so that the scanner starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ArrayList<View> scan = new ArrayList<>();
        edit.getWindow().getDecorView().findViewsWithText(scan, "Scan the QR code", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        scan.get(0).performClick();
        CaptureActivity scanner = opened(edit, CaptureActivity.class);
        // The Camera the scanner's view opened, read from its private field "camera".
        Camera camera = ReflectionHelpers.getField(scanner.findViewById(R.id.dh_scanview), "camera");
        // The first tap turns the flash to torch mode; the second turns it off.
        scanner.findViewById(R.id.title_right_image).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        scanner.findViewById(R.id.title_right_image).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    /** The ids of the menu's rows that show. */
    private static java.util.Set<String> shownRows(DeviceFunctionActivity menu) {
        // A TreeSet keeps the names sorted, so toString gives a fixed order for the expected
        // strings.
        java.util.Set<String> shown = new java.util.TreeSet<>();
        // The rows checked: those that depend on what a device can do.
        int[] rows = {R.id.device_function_cloud_remote_config, R.id.device_function_cloud_alarm_out,
                R.id.device_function_cloud_sd_manager, R.id.device_function_share, R.id.device_function_cloud_upgrade,
                R.id.device_function_about_ring, R.id.device_function_volume, R.id.device_function_area_setting,
                R.id.device_function_searchlight_setting, R.id.device_function_bell_setting,
                R.id.device_function_whitelight_setting, R.id.device_function_cloud_gateway_info,
                R.id.device_function_alarmbox_time_set, R.id.device_function_alarmbox_sound_set};
        for (int id : rows) {
            // A row counts only when VISIBLE; INVISIBLE and GONE rows are both left out.
            if (menu.findViewById(id).getVisibility() == View.VISIBLE) {
                // The resource name without its prefix, for example device_function_share becomes
                // share.
                shown.add(menu.getResources().getResourceEntryName(id).replace("device_function_", ""));
            }
        }
        return shown;
    }

    /** The menu of a recorder, a camera, a door station and two cloud cameras: each its own rows. */
    @Test
    public void theMenuShowsTheRowsOfWhatADeviceCanDo() throws Exception {
        DeviceFunctionActivity recorder = RemoteConfigTest.menuOf(RemoteConfigTest.stored(DeviceTestSupport.RECORDER, 8));
        DeviceFunctionActivity camera = RemoteConfigTest.menuOf(RemoteConfigTest.stored(DeviceTestSupport.CAMERA, 1));
        // the gateway of the camera's wireless parts, of the recorder's coaxial cameras
        DeviceManagerTest.waitFor("the gateways", () -> shownRows(camera).contains("cloud_gateway_info")
                && shownRows(recorder).contains("cloud_gateway_info"));
        DeviceFunctionActivity door = RemoteConfigTest.menuOf(DeviceDbManager.getInstance().getDeviceById3(PlayTestSupport.storeDoorStation()));
        // Both cloud cameras are fetched after the stored devices' menus are open. Each
        // cloudDevice call runs its own list fetch.
        DeviceFunctionActivity light = RemoteConfigTest.menuOf(cloudDevice("SN-L", "IPC", "IPC-L26"));
        DeviceFunctionActivity siren = RemoteConfigTest.menuOf(cloudDevice("SN-C", "IPC", "IPC-C26E"));

        // The recorder's rows are the local-device rows; none of the cloud-only rows show.
        assertEquals("[cloud_alarm_out, cloud_gateway_info, cloud_remote_config, cloud_sd_manager]", shownRows(recorder).toString());
        // The camera shows the same rows as the recorder.
        assertEquals(shownRows(recorder), shownRows(camera));
        // None of the checked rows show for the door station.
        assertEquals("[]", shownRows(door).toString());
        // The searchlight camera gets the area, upgrade, searchlight and share rows. The siren
        // camera below gets bell and white-light in place of searchlight.
        assertEquals("[area_setting, cloud_upgrade, searchlight_setting, share]", shownRows(light).toString());
        assertEquals("[area_setting, bell_setting, cloud_upgrade, share, whitelight_setting]", shownRows(siren).toString());
    }

    /**
     * The pickers hand the choice back (the channel, weekday and the device module's picker in the
     * remote configuration tests): the common picker of the direct screens, several choices by
     * "select all" less one.
     */
    @Test
    public void theCommonPickerReturnsTheChoices() {
        // Three titles with none selected, multiple selection on, and an eventId the picker must
        // hand back unchanged.
        Intent ask = new Intent(CloudTestSupport.context(), com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity.class)
                .putStringArrayListExtra("item_titles", new ArrayList<>(Arrays.asList("Motion", "Tamper", "Alarm")))
                .putIntegerArrayListExtra("item_selected_ids", new ArrayList<Integer>())
                .putExtra("isMutSelect", true).putExtra("from", 0).putExtra("eventId", 7);
        Activity picker = Pages.build(com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity.class, ask)
                .setup().get();
        // The title's right image selects every item.
        picker.findViewById(R.id.title_right_image).performClick();
        ListView items = list(picker, R.id.list);
        // A click on row 1 clears Tamper, leaving rows 0 and 2.
        items.performItemClick(row(items, 1), 1, 1);
        // The title's left image ends the picker with the choices as its result.
        picker.findViewById(R.id.title_left_image).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The selected ids are the positions left selected: 0 and 2.
        assertEquals(Arrays.asList(0, 2), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("item_selected_ids"));
        assertEquals(7, shadowOf(picker).getResultIntent().getIntExtra("eventId", 0));
    }

    /**
     * The camera's solar controller, from the main screen's device list: listed from the camera
     * (its name from the camera), its readings as the controller measures them; a tap on the mode
     * already shown reloads nothing, a pull to refresh shows the readings changed.
     */
    @Test
    public void aCamerasSolarControllerShowsItsReadings() {
        SolarSystemDetailActivity detail = solarDetail();
        // The simulated controller's live readings. The test changes them, and the finally block
        // puts them back for other tests.
        Map<String, Number> readings = SimDevice.bySerial("SIMIPC0001").solarReadings;
        // A copy of the starting values, used both for the check below and for the restore.
        Map<String, Number> before = new HashMap<>(readings);
        try {
            // The battery text is the reading followed by "%". Waiting for it means the readings
            // have loaded.
            DeviceManagerTest.waitFor("the readings", () -> text(detail, R.id.solar_battery).equals(readings.get("20131001") + "%"));
            assertEquals("Solar 1", text(detail, R.id.title_center));
            // The controller's id as shown is SOLAR- followed by the camera's serial.
            assertEquals("SOLAR-SIMIPC0001", text(detail, R.id.solar_id));
            assertEquals(readings.get("20122001") + " V", text(detail, R.id.solar_tyn_dy_value));   // the panel's voltage
            assertEquals(readings.get("20136001") + " W", text(detail, R.id.solar_fz_gl_value));   // the load's power
            assertEquals(detail.getString(R.string.Solar_Load_On), text(detail, R.id.solar_fz_gzzt_value));

            // New values are set on the device; the page shows them only once it reads again.
            readings.put("20131001", 35);
            readings.put("20136001", 0f);
            readings.put("20137001", 1);
            detail.findViewById(R.id.solar_rt_btn).performClick();   // the real-time readings already show
            // Not refreshing after the tap, so no reload was started.
            assertFalse(((SwipeRefreshLayout) detail.findViewById(R.id.solar_refresh_layout)).isRefreshing());
            // The page still shows the starting battery value.
            assertEquals(before.get("20131001") + "%", text(detail, R.id.solar_battery));
            // Calls the refresh handler directly, as a pull on the refresh layout would.
            detail.onRefresh();
            DeviceManagerTest.waitFor("the new readings", () -> text(detail, R.id.solar_battery).equals("35%"));
            // The power was set as the float 0, which shows as 0.0 W.
            assertEquals("0.0 W", text(detail, R.id.solar_fz_gl_value));
            // After the refresh, the load state text switches to Off.
            assertEquals(detail.getString(R.string.Solar_Load_Off), text(detail, R.id.solar_fz_gzzt_value));
        } finally {
            // Restores every changed reading, even when an assertion above failed.
            readings.putAll(before);
        }
    }

    /** The solar page of the camera's controller, from the main screen's device list. */
    private SolarSystemDetailActivity solarDetail() {
        // Stores the camera with the solar controller; the device manager lists it as sim37778.
        RemoteConfigTest.stored(DeviceTestSupport.CAMERA, 1);
        DeviceFunctionActivity menu = menuFromDeviceManager("sim37778");
        // The other-parameters row opens the list of the camera's solar controllers.
        menu.findViewById(R.id.device_function_other_parameters).performClick();
        SolarSystemActivity solar = opened(menu, SolarSystemActivity.class);
        ListView controllers = list(solar, R.id.solar_list);
        // The controllers are read from the camera asynchronously, so the list starts empty.
        DeviceManagerTest.waitFor("the controllers", () -> controllers.getAdapter().getCount() > 0);
        assertEquals("Solar 1", ((TextView) row(controllers, 0).findViewById(R.id.solar_name)).getText().toString());
        // Clicks the first controller with its position as its id, opening its detail page.
        controllers.performItemClick(row(controllers, 0), 0, 0);
        return opened(solar, SolarSystemDetailActivity.class);
    }

    /**
     * The values the camera's controller holds for a point since the start of this day, month or
     * year (field HOUR_OF_DAY, DAY_OF_MONTH or MONTH): one per hour, day or month of it, 0 where
     * it holds none.
     */
    private static List<Float> held(String pointId, int field) {
        // Both calendars start at the present moment. `at` is moved to each history entry's time
        // in turn.
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        // Days of the month count from 1, and hours and months from 0. For days, first shifts the
        // values so index 0 is the 1st.
        int first = field == Calendar.DAY_OF_MONTH ? 1 : 0;
        // One zero per slot. For example, 24 for hours (max 23, plus 1), 30 for a 30-day month
        // (30, plus 1, minus 1) and 12 for months.
        List<Float> values = new ArrayList<>(Collections.nCopies(now.getActualMaximum(field) + 1 - first, 0f));
        for (Map.Entry<Long, Float> e : SimDevice.bySerial("SIMIPC0001").solarHistory.get(pointId).entrySet()) {
            at.setTimeInMillis(e.getKey());
            // Keeps entries that are not in the future and are in this year. This month is also
            // required unless charting months, and today unless charting hours.
            if (!at.after(now) && at.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && (field == Calendar.MONTH || at.get(Calendar.MONTH) == now.get(Calendar.MONTH))
                    && (field != Calendar.HOUR_OF_DAY || at.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH))) {
                // For example, a value on the 15th goes to index 14 and one at 09:00 to index 9.
                values.set(at.get(field) - first, e.getValue());
            }
        }
        return values;
    }

    /** The values a chart of the solar page draws. */
    private static List<Float> charted(Activity detail, int chart) {
        // The chart's private yValues list, compared as a whole with the expected series.
        return ReflectionHelpers.getField(detail.findViewById(chart), "yValues");
    }

    /** Waits until the yield and consumption charts show what the controller holds for their points. */
    private static void charts(Activity detail, String yield, String consumption, int field) {
        // Waits until both charts equal the series held for their points, because a chart changes
        // only after the controller's history has been read.
        DeviceManagerTest.waitFor("the charts of " + yield, () ->
                held(yield, field).equals(charted(detail, R.id.solar_fdl_linechart_view))
                && held(consumption, field).equals(charted(detail, R.id.solar_ydl_linechart_view)));
    }

    /**
     * The solar controller's statistics: today's, this month's and this year's yield and
     * consumption chart what the controller holds for them (a tap beside the periods keeps the
     * one shown); a value the controller adds shows after a refresh.
     */
    @Test
    public void aCamerasSolarControllerChartsItsHistory() {
        SolarSystemDetailActivity detail = solarDetail();
        // Waits until the readings have loaded, which means the page is ready before its
        // statistics are opened.
        DeviceManagerTest.waitFor("the readings", () -> !text(detail, R.id.solar_battery).isEmpty());
        // The statistics button shows today's charts, with hourly points.
        detail.findViewById(R.id.solar_st_btn).performClick();
        charts(detail, "20125001", "20119001", Calendar.HOUR_OF_DAY);

        detail.findViewById(R.id.solar_tj_nyr).performClick();
        // The popup of periods. It stays the same window while it is opened and closed again
        // below.
        PopupWindow periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        periods.getContentView().findViewById(R.id.solar_this_month).performClick();
        charts(detail, "20126001", "20138001", Calendar.DAY_OF_MONTH);
        // Opens the periods again; the tap below lands on the popup's own background, beside the
        // period choices.
        detail.findViewById(R.id.solar_tj_nyr).performClick();
        periods.getContentView().findViewById(R.id.solar_tj_ryn_pop_window).performClick();
        // The popup closes and this month stays the period shown.
        assertFalse(periods.isShowing());
        assertEquals(detail.getString(R.string.solar_this_month), text(detail, R.id.solar_tj_ryn_text));

        detail.findViewById(R.id.solar_tj_nyr).performClick();
        periods.getContentView().findViewById(R.id.solar_this_year).performClick();
        // This year's charts have one point per month.
        charts(detail, "20127001", "20139001", Calendar.MONTH);

        Calendar thisMonth = Calendar.getInstance();
        // The first moment of this month. The milliseconds are cleared as well, so the time
        // matches the history's key exactly.
        thisMonth.set(thisMonth.get(Calendar.YEAR), thisMonth.get(Calendar.MONTH), 1, 0, 0, 0);
        thisMonth.set(Calendar.MILLISECOND, 0);
        SimDevice camera = SimDevice.bySerial("SIMIPC0001");
        // The value held before, which may be none. It is put back in the finally block.
        Float before = camera.solarHistory.get("20127001").get(thisMonth.getTimeInMillis());
        try {
            // A new value for this month's yield shows only after the refresh that follows.
            camera.putSolarHistory("20127001", thisMonth, 12.5f);
            detail.onRefresh();
            charts(detail, "20127001", "20139001", Calendar.MONTH);
            // The point's index is the month number counted from 0.
            assertEquals(12.5f, charted(detail, R.id.solar_fdl_linechart_view).get(thisMonth.get(Calendar.MONTH)), 0);
        } finally {
            // Restores the month's earlier value even when a check fails.
            camera.putSolarHistory("20127001", thisMonth, before);
        }
    }

    /** This month's statistics point out today: the day labels start at 1, the points at 0. */
    @Test
    public void thisMonthsChartsPointOutToday() {
        SolarSystemDetailActivity detail = solarDetail();
        DeviceManagerTest.waitFor("the readings", () -> !text(detail, R.id.solar_battery).isEmpty());
        detail.findViewById(R.id.solar_st_btn).performClick();
        // Today's charts are shown first; this month is then chosen from the periods popup.
        charts(detail, "20125001", "20119001", Calendar.HOUR_OF_DAY);
        detail.findViewById(R.id.solar_tj_nyr).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.solar_this_month).performClick();
        charts(detail, "20126001", "20138001", Calendar.DAY_OF_MONTH);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The day labels start at 1 and the points at 0, so on the 15th the selected point is 14.
        assertEquals(today - 1, (int) ReflectionHelpers.getField(detail.findViewById(R.id.solar_fdl_linechart_view), "selectedIndex"));
    }

    /** The recorder's two alarm outputs: both switched on (manual), one off again, one renamed. */
    @Test
    public void alarmOutputsAreSwitchedAndRenamed() {
        // A stored recorder from the device support with its alarm outputs.
        Device recorder = RemoteConfigTest.stored(DeviceTestSupport.RECORDER, 8);
        AlarmOutActivity outputs = alarmOutputs(recorder);
        ListView list = outputs.getListView();
        // Rows 1 and 2 are the two outputs. Each switch finishes its device task before the next
        // tap, so the steps cannot overlap.
        row(list, 1).findViewById(R.id.device_alarm_trigger_manual).performClick();
        DeviceTestSupport.finishTasks();
        row(list, 2).findViewById(R.id.device_alarm_trigger_manual).performClick();
        DeviceTestSupport.finishTasks();
        // Output 2 goes from manual back to off.
        row(list, 2).findViewById(R.id.device_alarm_trigger_off).performClick();
        DeviceTestSupport.finishTasks();

        // The name opens a dialog page for entering the new name.
        row(list, 1).findViewById(R.id.device_alarm_name).performClick();
        DialogActivity rename = opened(outputs, DialogActivity.class);
        // With no name entered, confirm leaves the dialog open.
        rename.findViewById(R.id.group_confirm).performClick();
        assertFalse(rename.isFinishing());   // no name given
        ((TextView) rename.findViewById(R.id.groupname_edit)).setText("Siren");
        rename.findViewById(R.id.group_confirm).performClick();
        // Passes the dialog's result, the new name, back to the outputs page.
        returnResult(outputs, rename);

        // A new menu and outputs page, so the name and both switches are read back from the
        // device.
        list = alarmOutputs(recorder).getListView();
        assertEquals("Siren", ((TextView) row(list, 1).findViewById(R.id.device_alarm_name)).getText().toString());
        // Output 1 keeps manual and output 2 keeps off.
        assertTrue(row(list, 1).findViewById(R.id.device_alarm_trigger_manual).isSelected());
        assertTrue(row(list, 2).findViewById(R.id.device_alarm_trigger_off).isSelected());
    }
}
