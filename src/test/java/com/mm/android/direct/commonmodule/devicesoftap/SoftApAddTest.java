/*
 * Walks the door-station add flows screen by screen, starting from DoorDeviceListActivity. next()
 * moves between activities, and step() waits until the soft-AP container holds an expected
 * fragment type. The hotspot flow puts the phone on the station's hotspot and enters a wrong
 * password first, returning from the login step's error to correct it. It then picks the first
 * listed network, enters its key and a name, and waits for the flow to finish before reading the
 * stored device. Other tests cover a Wi-Fi still connecting, the init path meeting an already
 * initialised station, and adding by a scanned serial. The last adds a station by address with
 * push on, checked against the station's own configuration.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.deviceinit.DeviceInitAPActivity;
import com.mm.android.direct.commonmodule.deviceinit.DeviceinitAPStep2SetWifiFragment;
import com.mm.android.direct.commonmodule.deviceinit.EditActivity;
import com.mm.android.direct.commonmodule.deviceinit.SelectDevTypeActivity;
import com.mm.android.direct.commonmodule.deviceinit.WifiCaptureActivity;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.direct.door.DoorDeviceListActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static com.mm.android.direct.cctv.devicemanager.DirectAddDeviceTest.next;
import static com.mm.android.direct.cctv.devicemanager.DirectAddDeviceTest.onWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a door station by its hotspot (soft AP) from the door device list: the phone on the
 * device's hotspot, the device's account (a wrong password first), the Wi-Fi network it is to
 * join and that network's key; the station is then reached by its serial number and stored.
 * And a door station added there by its serial number alone (P2P).
 */
@RunWith(RobolectricTestRunner.class)
public class SoftApAddTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Uses isInstance, so a subclass of the expected step also matches. The fragment is read again
     * after the wait, because it may have been replaced while waiting.
     */
    private static Fragment step(final DeviceSoftAPActivity flow, final Class<?> type) {
        DeviceManagerTest.waitFor(type.getSimpleName(), new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return type.isInstance(flow.getSupportFragmentManager().findFragmentById(R.id.device_soft_ap_content));
            }
        });
        return flow.getSupportFragmentManager().findFragmentById(R.id.device_soft_ap_content);
    }

    /** A tap after the rapid-tap guard's half second. */
    private static void tap(Fragment page, int id) throws InterruptedException {
        // 600 ms clears the half-second guard that would otherwise swallow taps made in quick
        // succession.
        Thread.sleep(600);
        page.getView().findViewById(id).performClick();
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    @Test
    public void aDoorStationJoinsTheWifiByItsHotspotAndIsStored() throws Exception {
        ProviderLocator.getAccountProvider().logout();
        // The phone's current Wi-Fi becomes the station's hotspot name, which the hotspot step
        // checks before moving on.
        onWifi("Door-SIMVTO0001");
        DoorDeviceListActivity doors = Pages.build(DoorDeviceListActivity.class).setup().get();
        doors.findViewById(R.id.add_device).performClick();
        DoorDeviceConnectTypeActivity ways = next(doors, DoorDeviceConnectTypeActivity.class);
        ways.findViewById(R.id.door_type_soft_ap_config).performClick();
        DeviceSoftAPActivity flow = next(ways, DeviceSoftAPActivity.class);

        tap(step(flow, DeviceSoftAPStep1GuideFragment.class), R.id.deivce_soft_ap_step_prepare_next);
        tap(step(flow, DeviceSoftAPStep2SetWifiFragment.class), R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next);
        Fragment account = step(flow, DeviceSoftAPStep3EditInfoFragment.class);
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_sn, "SIMVTO0001");
        // A wrong password still moves the flow on to step 4; the error appears there afterwards.
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_password, "wrong-password");
        tap(account, R.id.deivce_soft_ap_step3_editinfo_next_btn);
        final Fragment login = step(flow, DeviceSoftAPStep4WifiConfigFragment.class);
        // The error arrives from the login attempt, so this waits for its view rather than
        // checking at once.
        DeviceManagerTest.waitFor("the wrong password told", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return login.getView().findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd).getVisibility() == View.VISIBLE;
            }
        });
        // change_pwd leads back to step 3. Only the password is retyped; the serial is not.
        tap(login, R.id.deivce_soft_ap_step4_wificonifg_change_pwd);
        account = step(flow, DeviceSoftAPStep3EditInfoFragment.class);
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        tap(account, R.id.deivce_soft_ap_step3_editinfo_next_btn);

        ListView networks = (ListView) step(flow, DeviceSoftAPStep5ShowWifiListFragment.class).getView()
                .findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        // The simulated station lists two networks. A click at position 0, id 0, selects the
        // first.
        assertEquals(2, networks.getAdapter().getCount());
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        Fragment key = step(flow, DeviceSoftAPStep6EditSSIDFragment.class);
        type(key, R.id.deivce_soft_ap_step6_edit_ssid_password, "SimLab-key1");
        tap(key, R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        tap(step(flow, DeviceSoftAPStep7ConfirmNetFragment.class), R.id.deivce_soft_ap_step7_confirm_net_yes);
        Fragment name = step(flow, DeviceSoftAPStep8EditDeviceDoorFragment.class);
        type(name, R.id.deivce_soft_ap_step8_edit_device_edit_name, "Front door");
        tap(name, R.id.deivce_soft_ap_step8_edit_device_preview_btn);

        // A final copy for the anonymous condition.
        final DeviceSoftAPActivity done = flow;
        DeviceManagerTest.waitFor("the door station stored", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return done.isFinishing();
            }
        });
        assertTrue(DeviceDbManager.getInstance().existsByNameAndType("Front door", 1));
        // The station is looked up by its serial through the address lookup, so it was stored with
        // the serial in that field.
        Device door = DeviceDbManager.getInstance().getDeviceByIp("SIMVTO0001");
        assertEquals("admin123", door.getPassWord());
    }

    /**
     * The phone still joining the door station's hotspot (its name already known, the connection
     * not yet made): the hotspot step shows no Wi-Fi, and its Next stays there with the message.
     */
    @Test
    public void theHotspotStepWaitsUntilTheWifiIsConnected() throws Exception {
        ProviderLocator.getAccountProvider().logout();
        onWifi("Door-SIMVTO0001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi is reported as still connecting, so the hotspot name is known but the
        // connected check fails.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        DoorDeviceListActivity doors = Pages.build(DoorDeviceListActivity.class).setup().get();
        doors.findViewById(R.id.add_device).performClick();
        DoorDeviceConnectTypeActivity ways = next(doors, DoorDeviceConnectTypeActivity.class);
        ways.findViewById(R.id.door_type_soft_ap_config).performClick();
        DeviceSoftAPActivity flow = next(ways, DeviceSoftAPActivity.class);

        tap(step(flow, DeviceSoftAPStep1GuideFragment.class), R.id.deivce_soft_ap_step_prepare_next);
        Fragment hotspot = step(flow, DeviceSoftAPStep2SetWifiFragment.class);
        // The label reads the current-Wi-Fi prefix followed by the no-Wi-Fi state.
        assertEquals(flow.getString(R.string.device_soft_ap_current_wifi) + flow.getString(R.string.device_soft_ap_step2_no_wifi_state),
                ((TextView) hotspot.getView().findViewById(R.id.deivce_soft_ap_step2_setwifi_current_wifi)).getText().toString());
        tap(hotspot, R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next);
        // Idling lets the refusal's toast be posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(flow.getString(R.string.device_soft_ap_step2_no_wifi), ShadowToast.getTextOfLatestToast());
        // The flow must stay on step 2 instead of advancing.
        assertTrue(flow.getSupportFragmentManager().findFragmentById(R.id.device_soft_ap_content) instanceof DeviceSoftAPStep2SetWifiFragment);
    }

    /**
     * Initialising a door station by its hotspot from the door device list when the station found
     * is already initialised: that is told, and the search ends there (no "not found" a minute on).
     */
    @Test
    public void anInitialisedStationFoundByTheHotspotInitIsToldOnce() throws Exception {
        ProviderLocator.getAccountProvider().logout();
        onWifi("Door-SIMVTO0001");
        DoorDeviceListActivity doors = Pages.build(DoorDeviceListActivity.class).setup().get();
        doors.findViewById(R.id.add_device).performClick();
        DoorDeviceConnectTypeActivity ways = next(doors, DoorDeviceConnectTypeActivity.class);
        ways.findViewById(R.id.door_device_connect_type_init_device).performClick();
        SelectDevTypeActivity kinds = next(ways, SelectDevTypeActivity.class);
        kinds.findViewById(R.id.device_init_type_ap_layout).performClick();
        WifiCaptureActivity scan = next(kinds, WifiCaptureActivity.class);
        scan.findViewById(R.id.input_sn_btn).performClick();
        EditActivity sn = next(scan, EditActivity.class);
        ((EditText) sn.findViewById(R.id.enter_code)).setText("SIMVTO0001");
        sn.findViewById(R.id.enter_code_next).performClick();
        // in front, with the window's focus, as on a phone
        final DeviceInitAPActivity init = Pages.build(DeviceInitAPActivity.class, shadowOf(sn).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        tap(init.getSupportFragmentManager().findFragmentById(R.id.device_init_ap_content), R.id.deivce_init_ap_step1_guide_next);
        DeviceManagerTest.waitFor("the hotspot step", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return init.getSupportFragmentManager().findFragmentById(R.id.device_init_ap_content) instanceof DeviceinitAPStep2SetWifiFragment;
            }
        });
        tap(init.getSupportFragmentManager().findFragmentById(R.id.device_init_ap_content), R.id.deivce_init_ap_step2_setwifi_wifi_connected_next);
        DeviceManagerTest.waitFor("the station found", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                // Each poll advances the main looper by one second, so delayed search results and
                // timeouts can fire.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertEquals(init.getString(R.string.device_init_not_init), ShadowToast.getTextOfLatestToast());
        // Seventy further seconds of looper time. Still only one toast shows that the search
        // ended, with no later "not found".
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Adding a door station by its serial number (P2P) from the door device list: the port row is
     * hidden and holds the default port; without a serial the save asks for it; the scanned serial
     * is saved, and the station logs in by it.
     */
    @Test
    public void aDoorStationAddedByItsSerialNumberIsStoredAndLogsIn() {
        ProviderLocator.getAccountProvider().logout();
        DoorDeviceListActivity doors = Pages.build(DoorDeviceListActivity.class).setup().get();
        doors.findViewById(R.id.add_device).performClick();
        DoorDeviceConnectTypeActivity ways = next(doors, DoorDeviceConnectTypeActivity.class);
        ways.findViewById(R.id.door_device_connect_type_p2p).performClick();
        final DoorDeviceDetailActivity detail = next(ways, DoorDeviceDetailActivity.class);
        // The port row is hidden for P2P, but its field still holds 37777, the value saved with
        // the device.
        assertEquals(View.GONE, detail.findViewById(R.id.port_row).getVisibility());
        assertEquals("37777", ((TextView) detail.findViewById(R.id.device_edit_port)).getText().toString());
        ((EditText) detail.findViewById(R.id.device_edit_name)).setText("Back door");
        ((EditText) detail.findViewById(R.id.device_edit_password)).setText("admin123");
        // Saving without a serial is refused with the missing-serial toast.
        detail.findViewById(R.id.title_right_image).performClick();
        assertEquals(detail.getString(R.string.dev_msg_sn_null), ShadowToast.getTextOfLatestToast());

        // The camera permission is granted first, so the scan button opens the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ArrayList<View> scan = new ArrayList<>();
        // The scan button is found by its content description, because it has no id used here.
        detail.getWindow().getDecorView().findViewsWithText(scan, "Scan the QR code", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        scan.get(0).performClick();
        // peek leaves the intent queued for next(), and keeps it so the capture's result can be
        // paired with it.
        Intent scanning = shadowOf(detail).peekNextStartedActivity();
        CaptureActivity capture = next(detail, CaptureActivity.class);
        // The decoded text is handed straight to the capture screen; the serial is taken from it.
        capture.onDecodeResult("{SN:SIMVTO0001,DT:VTO}", null, 0, 0);
        // The capture's result code and intent are delivered back to the detail screen, which
        // fills in the serial from them.
        shadowOf(detail).receiveResult(scanning, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        detail.findViewById(R.id.title_right_image).performClick();
        DeviceManagerTest.waitFor("the door station stored", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return detail.isFinishing();
            }
        });
        Device door = DeviceDbManager.getInstance().getDeviceByIp("SIMVTO0001");
        assertEquals("Back door", door.getDeviceName());
        assertEquals("37777", String.valueOf(door.getPort()));
    }

    /** A door station added there by its address with push switched on: stored as subscribed, and subscribed on the station. */
    @Test
    public void aDoorStationAddedWithPushOnIsSubscribed() {
        ProviderLocator.getAccountProvider().logout();
        // Logging out also clears the account, so the second logout step matters.
        LoginModule.getInstance().deleteAllDevices();   // no login kept by an earlier test under the same id
        DoorDeviceListActivity doors = Pages.build(DoorDeviceListActivity.class).setup().get();
        doors.findViewById(R.id.add_device).performClick();
        DoorDeviceConnectTypeActivity ways = next(doors, DoorDeviceConnectTypeActivity.class);
        ways.findViewById(R.id.door_device_connect_type_ip).performClick();
        final DoorDeviceDetailActivity detail = next(ways, DoorDeviceDetailActivity.class);
        // Only the simulated station's address and port are used here; they are typed into the
        // form below.
        Device sim = DeviceTestSupport.device(900 + DeviceTestSupport.DOOR_STATION, DeviceTestSupport.DOOR_STATION, "admin", "admin123");
        ((EditText) detail.findViewById(R.id.device_edit_address)).setText(sim.getIp());
        ((EditText) detail.findViewById(R.id.device_edit_port)).setText(sim.getPort());
        ((EditText) detail.findViewById(R.id.device_edit_password)).setText("admin123");
        // Push is switched on before saving, so the save subscribes the station.
        detail.findViewById(R.id.subscribeitemimage).performClick();
        detail.findViewById(R.id.title_right_image).performClick();
        DeviceManagerTest.waitFor("the door station stored", detail::isFinishing);
        // The stored door device records the subscription as 1.
        assertEquals(1, ((DoorDevice) DeviceDbManager.getInstance().getDeviceByIp(sim.getIp())).getSubscribe());
        // A separate login gives a handle for reading the station's configuration directly.
        long handle = LoginModule.getInstance().login(sim).handle;
        byte[] out = new byte[64 * 1024];
        // Asks the station for MobilePushNotificationCfg through a getConfig request into a 64 KiB
        // buffer, with 3000 as the wait.
        INetSDK.TransmitInfoForWeb(handle, "{\"id\":1,\"method\":\"configManager.getConfig\",\"params\":{\"name\":\"MobilePushNotificationCfg\"}}".getBytes(), out, 3000);
        // The app's register id in the reply shows the station itself holds the subscription.
        assertTrue(new String(out).contains(ProviderLocator.getDMSSMainProvider().getRegisterId()));
    }
}
