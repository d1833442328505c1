/*
 * Drives the door station's hotspot setup from the door list to the stored device. Each page of
 * DeviceSoftAPActivity replaces the fragment in one content container, so step waits until that
 * container holds the expected page type before the test touches it. tap and type then act on that
 * page's views. The test passes through the account page twice: a wrong password leads to the
 * Wi-Fi page's error, and that page's change-password button returns to the account page. It ends
 * by checking the database for a device under the given name and serial.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.direct.door.DoorDeviceListActivity;
import com.mm.android.session.ProviderLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mm.android.direct.cctv.devicemanager.DirectAddDeviceTest.next;
import static com.mm.android.direct.cctv.devicemanager.DirectAddDeviceTest.onWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a door station by its hotspot (soft AP) from the door device list: the phone on the
 * device's hotspot, the device's account (a wrong password first), the Wi-Fi network it is to
 * join and that network's key; the station is then reached by its serial number and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftApAddTest {

    /**
     * Returns the page once it is shown; a caller that asks for a type the flow never reaches is
     * left to waitFor's limit.
     */
    private static Fragment step(final DeviceSoftAPActivity flow, final Class<?> type) {
        // The page type's simple name is the label of the wait.
        DeviceManagerTest.waitFor(type.getSimpleName(), new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return type.isInstance(flow.getSupportFragmentManager().findFragmentById(R.id.device_soft_ap_content));
            }
        });
        // Looked up again after the wait, because the condition can only answer true or false and
        // cannot hand the fragment back.
        return flow.getSupportFragmentManager().findFragmentById(R.id.device_soft_ap_content);
    }

    /** A tap after the rapid-tap guard's half second. */
    private static void tap(Fragment page, int id) throws InterruptedException {
        // 600 ms clears the 500 ms guard with 100 ms to spare, so two taps in a row on the same
        // page are both taken.
        Thread.sleep(600);
        // Needs the page's view to exist, which step's wait gives by the time a caller taps.
        page.getView().findViewById(id).performClick();
    }

    /**
     * The id must name an EditText or the cast fails; the text is set at once, with no typing of
     * keys.
     */
    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    @Test
    public void aDoorStationJoinsTheWifiByItsHotspotAndIsStored() throws Exception {
        // The flow runs with no account logged in.
        ProviderLocator.getAccountProvider().logout();
        // The phone's current network is named after the station's serial, SIMVTO0001.
        onWifi("Door-SIMVTO0001");
        DoorDeviceListActivity doors = Robolectric.buildActivity(DoorDeviceListActivity.class).setup().get();
        doors.findViewById(R.id.add_device).performClick();
        DoorDeviceConnectTypeActivity ways = next(doors, DoorDeviceConnectTypeActivity.class);
        ways.findViewById(R.id.door_type_soft_ap_config).performClick();
        DeviceSoftAPActivity flow = next(ways, DeviceSoftAPActivity.class);

        tap(step(flow, DeviceSoftAPStep1GuideFragment.class), R.id.deivce_soft_ap_step_prepare_next);
        tap(step(flow, DeviceSoftAPStep2SetWifiFragment.class), R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next);
        Fragment account = step(flow, DeviceSoftAPStep3EditInfoFragment.class);
        // On the second visit to this page only the password is typed again, so the serial is
        // expected to still be in its field.
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_sn, "SIMVTO0001");
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_password, "wrong-password");
        tap(account, R.id.deivce_soft_ap_step3_editinfo_next_btn);
        final Fragment login = step(flow, DeviceSoftAPStep4WifiConfigFragment.class);
        // The Wi-Fi page is shown before the login answer arrives, so the test waits for the error
        // view rather than checking it once.
        DeviceManagerTest.waitFor("the wrong password told", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return login.getView().findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd).getVisibility() == View.VISIBLE;
            }
        });
        tap(login, R.id.deivce_soft_ap_step4_wificonifg_change_pwd);
        account = step(flow, DeviceSoftAPStep3EditInfoFragment.class);
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        tap(account, R.id.deivce_soft_ap_step3_editinfo_next_btn);

        ListView networks = (ListView) step(flow, DeviceSoftAPStep5ShowWifiListFragment.class).getView()
                .findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        // The station reports two networks; the first row is picked, and its view is built through
        // the adapter because performItemClick needs a view.
        assertEquals(2, networks.getAdapter().getCount());
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        Fragment key = step(flow, DeviceSoftAPStep6EditSSIDFragment.class);
        type(key, R.id.deivce_soft_ap_step6_edit_ssid_password, "SimLab-key1");
        tap(key, R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        tap(step(flow, DeviceSoftAPStep7ConfirmNetFragment.class), R.id.deivce_soft_ap_step7_confirm_net_yes);
        Fragment name = step(flow, DeviceSoftAPStep8EditDeviceDoorFragment.class);
        type(name, R.id.deivce_soft_ap_step8_edit_device_edit_name, "Front door");
        tap(name, R.id.deivce_soft_ap_step8_edit_device_preview_btn);

        // A final copy, so the anonymous condition can capture the activity.
        final DeviceSoftAPActivity done = flow;
        DeviceManagerTest.waitFor("the door station stored", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                // The activity finishing is the sign that the preview button completed the flow.
                return done.isFinishing();
            }
        });
        // The station is stored with type 1 under the name typed on the last page.
        assertTrue(DeviceDbManager.getInstance().existsByNameAndType("Front door", 1));
        // The station is looked up by its serial through the ip lookup, and its stored password
        // must be the corrected one, not the first wrong one.
        Device door = DeviceDbManager.getInstance().getDeviceByIp("SIMVTO0001");
        assertEquals("admin123", door.getPassWord());
    }
}
