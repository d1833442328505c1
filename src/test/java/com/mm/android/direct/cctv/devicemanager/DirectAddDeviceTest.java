/*
 * Drives the add-device screens end to end, starting each flow from the device list's add button
 * through deviceTypes and moving page to page with next. next takes the intent the current page
 * started, checks its target class, builds that activity and drains the main looper. Forms are
 * filled with type and then submitted. saved waits for the detail page to finish and then finds
 * the device by name among type-0 devices. Tests that need a network call onWifi first, so the
 * pages read the network name and gateway from the shadowed system services. Cloud tests start a
 * CloudServer and stop it in their finally blocks.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.db.dao.DeviceDao;
import com.cloud.standin.CloudServer;
import com.company.NetSDK.SimDevice;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.commonmodule.deviceinit.EditActivity;
import com.mm.android.direct.commonmodule.deviceinit.SelectDevTypeActivity;
import com.mm.android.direct.commonmodule.deviceinit.WifiCaptureActivity;
import com.mm.android.direct.commonmodule.deviceinit.WifiConfigActivity;
import com.mm.android.direct.commonmodule.smartconfig.SmartCaptureActivity;
import com.mm.android.direct.commonmodule.smartconfig.SmartConfigActivity;
import com.mm.android.direct.commonmodule.smartconfig.SmartEditActivity;
import com.mm.android.direct.commonmodule.smartconfig.Step3Fragment;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device from the live view's device list: its add button, the device types, the detail
 * page by address or by serial number (P2P); the save logs in and stores the device with its channels.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectAddDeviceTest {
    @Rule
    public final Pages pages = new Pages();

    @Before
    public void setUp() {
        // Each test starts signed out. The binding test signs in on its own and signs out again in
        // its finally block, so a failure there does not leak the signed-in state into later
        // tests.
        ProviderLocator.getAccountProvider().logout();
    }

    /** The activity the screen started, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same click finds nothing and fails the assertNotNull.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", started);
        // The check compares fully qualified class names, so a click that opened the wrong page
        // fails here with both names in the message.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, with the started
        // intent's extras available to it.
        T screen = Pages.build(type, started).setup().get();
        // Drains the tasks the new page posted during setup, so callers see its views after that
        // posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Sets the text directly, so text watchers fire but no key events are sent. A view that is not
     * an EditText fails the cast.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The live view's device list, its add button: the device type page. */
    static DeviceTypeActivity deviceTypes() {
        // The list is built from an explicit intent to itself, as if it had been launched
        // normally.
        DeviceListActivity list = Pages.build(DeviceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)).setup().get();
        list.findViewById(R.id.add_parent).performClick();
        return next(list, DeviceTypeActivity.class);
    }

    private static Device saved(final DeviceDetailActivity detail, final String name) {
        // preview_btn is the button these tests use to save a detail form.
        detail.findViewById(R.id.preview_btn).performClick();
        // The page finishing marks the end of the save, since the page closes itself once the
        // device is stored.
        DeviceManagerTest.waitFor("the device saved", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return detail.isFinishing();
            }
        });
        // Only type-0 devices are searched, and the first one with an equal name is returned, so a
        // duplicate name yields whichever comes first in that list.
        for (Device d : DeviceDbManager.getInstance().getDevicesByType(0)) {
            if (name.equals(d.getDeviceName())) {
                return d;
            }
        }
        // Reaching this line means the page finished but no device with that name was stored.
        throw new AssertionError(name + " not stored");
    }

    @Test
    public void aRecorderAddedByItsAddressIsStoredWithItsChannels() {
        DeviceTypeActivity types = deviceTypes();
        types.findViewById(R.id.wired_device).performClick();
        WiredTypeActivity wired = next(types, WiredTypeActivity.class);
        wired.findViewById(R.id.device_type_ip).performClick();
        DeviceDetailActivity detail = next(wired, DeviceDetailActivity.class);
        type(detail, R.id.device_edit_name, "Office NVR");
        // The save logs in at this address and port, so the channel count checked below is
        // whatever the recorder answering there reports.
        type(detail, R.id.device_edit_address, "127.0.0.1");
        type(detail, R.id.device_edit_port, "37777");
        type(detail, R.id.device_edit_password, "admin123");

        Device stored = saved(detail, "Office NVR");
        // The eight normal channels are those stored under the new device's id after the login.
        assertEquals(8, ChannelManager.getInstance().getNormalChannels(stored.getId()).size());
    }

    /**
     * Quick DDNS, whose form hides the port: the address takes the suffix, and a recorder at a name
     * (this machine's) is stored with the default port.
     */
    @Test
    public void aRecorderAddedByQuickDdnsIsStoredWithTheDefaultPort() {
        DeviceTypeActivity types = deviceTypes();
        types.findViewById(R.id.wired_device).performClick();
        WiredTypeActivity wired = next(types, WiredTypeActivity.class);
        wired.findViewById(R.id.device_type_quick_ddns).performClick();
        DeviceDetailActivity detail = next(wired, DeviceDetailActivity.class);
        EditText address = (EditText) detail.findViewById(R.id.device_edit_address);
        // Focusing the empty address field makes the form fill in the suffix, which the next
        // assertion checks.
        address.requestFocus();
        assertEquals(".quickddns.com", address.getText().toString());
        type(detail, R.id.device_edit_name, "Shop NVR");
        // This replaces the whole field, suffix included, with a bare host name.
        address.setText("localhost");
        type(detail, R.id.device_edit_password, "admin123");

        // No port was typed and the form hides that field, so the stored port is the default, kept
        // as the string "37777".
        assertEquals("37777", saved(detail, "Shop NVR").getPort());
    }

    @Test
    public void aCameraAddedByItsScannedSerialNumberIsStored() {
        DeviceTypeActivity types = deviceTypes();
        types.findViewById(R.id.wifi_device).performClick();
        WifiTypeActivity wifi = next(types, WifiTypeActivity.class);
        wifi.findViewById(R.id.add_device).performClick();
        DeviceDetailActivity detail = next(wifi, DeviceDetailActivity.class);
        type(detail, R.id.device_edit_name, "Porch camera");
        type(detail, R.id.device_edit_password, "admin123");
        // the serial number by its label's QR code
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ArrayList<View> scan = new ArrayList<>();
        // The scan control is found by its content description, so this match depends on the app's
        // English string.
        detail.getWindow().getDecorView().findViewsWithText(scan, "Scan the QR code", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        scan.get(0).performClick();
        // peek leaves the intent queued, so next can still take it, while this copy is kept to
        // deliver the scanner's result back to the detail page.
        Intent scanning = shadowOf(detail).peekNextStartedActivity();
        CaptureActivity capture = next(detail, CaptureActivity.class);
        // The decoded text carries the serial after SN: and a device type after DT:, and decoding
        // it sets the scanner's result.
        capture.onDecodeResult("{SN:SIMIPC0001,DT:IPC-HDW}", null, 0, 0);
        // This hands the scanner's result code and intent to the detail page, as onActivityResult
        // would.
        shadowOf(detail).receiveResult(scanning, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("SIMIPC0001", ((EditText) detail.findViewById(R.id.device_edit_sn)).getText().toString());

        Device stored = saved(detail, "Porch camera");
        // A device added by serial number stores that serial in its ip field.
        assertEquals("SIMIPC0001", stored.getIp());
        // The camera reports a single channel.
        assertEquals(1, ChannelManager.getInstance().getNormalChannels(stored.getId()).size());
    }

    /**
     * Signed in, a camera's serial number that another account holds: refused, naming that account
     * (masked), and the form's spinner closes; once nobody holds it, the save binds it to the account.
     */
    @Test
    public void aCameraNobodyHoldsIsBoundToTheSignedInAccount() throws Exception {
        // The server runs until the finally block stops it.
        final CloudServer cloud = CloudTestSupport.startServer();
        try {
            cloud.state().registerAccount("me@example.com", "pw");
            // The device is registered with its owner already set to another account.
            cloud.state().registerDevice("SIMIPC0001", "", "IPC", 1).owner = "owner@example.com";
            CloudTestSupport.logIn("me@example.com", "pw");
            DeviceTypeActivity types = deviceTypes();
            types.findViewById(R.id.wifi_device).performClick();
            WifiTypeActivity wifi = next(types, WifiTypeActivity.class);
            wifi.findViewById(R.id.add_device).performClick();
            final DeviceDetailActivity detail = next(wifi, DeviceDetailActivity.class);
            type(detail, R.id.device_edit_name, "Porch camera");
            type(detail, R.id.device_edit_sn, "SIMIPC0001");
            type(detail, R.id.device_edit_password, "admin123");
            detail.findViewById(R.id.preview_btn).performClick();
            DeviceManagerTest.waitFor("the refusal", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    // Each poll moves the main looper ahead 100 ms, so the server's reply, once
                    // posted to the UI thread, gets handled.
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            // The expected owner keeps the first two letters of its local part and masks the rest.
            assertEquals("This device is already bound to another account (ow***@example.com).", ShadowToast.getTextOfLatestToast());
            // A refusal keeps the form open so it can be submitted again.
            assertFalse(detail.isFinishing());
            // The latest dialog is the spinner shown during the save, and it must be dismissed
            // after the refusal.
            assertFalse("the spinner closed", ShadowDialog.getLatestDialog().isShowing());

            // free, but the camera still asks for its device code: it cannot be added
            cloud.state().device("SIMIPC0001").owner = null;
            // With the owner cleared but a non-empty device code still set, the add fails with the
            // not-supported message.
            cloud.state().device("SIMIPC0001").code = "ABC123";
            detail.findViewById(R.id.preview_btn).performClick();
            DeviceManagerTest.waitFor("the not-added message", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    return detail.getString(R.string.cloud_add_device_not_support).equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertFalse("the spinner closed", ShadowDialog.getLatestDialog().isShowing());
            // The failed add leaves the device unbound.
            assertNull(cloud.state().device("SIMIPC0001").owner);

            // An empty code removes the last obstacle, so the third submit binds the device.
            cloud.state().device("SIMIPC0001").code = "";
            detail.findViewById(R.id.preview_btn).performClick();
            DeviceManagerTest.waitFor("the bind", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    return detail.isFinishing();
                }
            });
            // The device is bound on the server to the signed-in account.
            assertEquals("me@example.com", cloud.state().device("SIMIPC0001").owner);
            // The device is stored locally under that account.
            assertNotNull(DeviceDao.getInstance(detail, "me@example.com").getDeviceBySN("SIMIPC0001"));
            // The serial number is returned to the caller in the result intent under "deviceSN".
            assertEquals("SIMIPC0001", shadowOf(detail).getResultIntent().getStringExtra("deviceSN"));
        } finally {
            // The sign-out comes before the server stop, and both run even when an assertion
            // fails.
            ProviderLocator.getAccountProvider().logout();
            cloud.stop();
        }
    }

    /** The device types' import: a DDNS (P2P) account's devices, after a wrong password, are stored and log in. */
    @Test
    public void aDdnsAccountsDevicesAreImported() throws Exception {
        CloudServer cloud = CloudTestSupport.startServer();
        try {
            // This registers one DDNS account holding one recorder, together with the recorder's
            // port and login.
            cloud.ddns().registerAccount("home", "ddns-pass").addDevice("SIMNVR0001", "Shop NVR", "shop", 37777, "admin", "admin123");
            DeviceTypeActivity types = deviceTypes();
            types.findViewById(R.id.import_device).performClick();
            final DDNSManagerActivity ddns = next(types, DDNSManagerActivity.class);
            ddns.findViewById(R.id.login_out).performClick();
            type(ddns, R.id.ddns_username, "home");
            // A wrong password is tried first, and only the error tip is expected from it.
            type(ddns, R.id.ddns_password, "wrong");
            ddns.findViewById(R.id.ddns_login).performClick();
            DeviceManagerTest.waitFor("the wrong password told", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    // The tip becoming visible shows the failed login was handled.
                    return ddns.findViewById(R.id.ddns_login_error_tip).getVisibility() == View.VISIBLE;
                }
            });
            // Only the password field is retyped; the username from the first attempt stays in
            // place.
            type(ddns, R.id.ddns_password, "ddns-pass");
            ddns.findViewById(R.id.ddns_login).performClick();
            DeviceManagerTest.waitFor("the import", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    // The page finishes once the account's devices are imported.
                    return ddns.isFinishing();
                }
            });
            // Imported devices are looked up by serial number, which is stored in the ip field.
            Device shop = DeviceDbManager.getInstance().getDeviceByIp("SIMNVR0001");
            assertEquals("Shop NVR", shop.getDeviceName());
            // A non-zero handle means the stored credentials log in to the recorder.
            assertNotEquals(0, LoginModule.getInstance().login(shop).handle);
        } finally {
            cloud.stop();
        }
    }

    /** The phone on a Wi-Fi network of this name (its gateway: this machine). */
    public static void onWifi(String ssid) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as a connected Wi-Fi network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // It is set both under its type and as the active network, so lookups by either route find
        // it.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The pages show this SSID, as the smart config and Wi-Fi init tests assert.
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds the gateway as an int with the first octet in the lowest byte.
        dhcp.gateway = 0x0100007f;
        shadowOf(wm).setDhcpInfo(dhcp);
        // The camera and fine location permissions are granted here, so callers need not grant
        // them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Smart config: the camera's label scanned, the Wi-Fi password sent, the camera found on the network and stored. */
    @Test
    public void aCameraJoinsTheWifiBySmartConfigAndIsStored() {
        onWifi("HomeNet");
        DeviceTypeActivity types = deviceTypes();
        types.findViewById(R.id.wifi_device).performClick();
        WifiTypeActivity wifi = next(types, WifiTypeActivity.class);
        wifi.findViewById(R.id.wifi_config).performClick();
        SmartCaptureActivity scan = next(wifi, SmartCaptureActivity.class);
        // Decoding the label's text advances the scanner to the serial number page.
        scan.onDecodeResult("{SN:SIMIPC0001,DT:IPC-HDW}", null, 0, 0);
        SmartEditActivity sn = next(scan, SmartEditActivity.class);
        sn.findViewById(R.id.enter_code_next).performClick();
        final SmartConfigActivity config = next(sn, SmartConfigActivity.class);
        // The fragment_comment container holds whichever step is current.
        Fragment step1 = config.getSupportFragmentManager().findFragmentById(R.id.fragment_comment);
        assertEquals("HomeNet", ((TextView) step1.getView().findViewById(R.id.ssid)).getText().toString());
        ((EditText) step1.getView().findViewById(R.id.wifi_pwd)).setText("wifi-pass");
        step1.getView().findViewById(R.id.next).performClick();
        DeviceManagerTest.waitFor("the camera found on the network", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                // Each poll moves the looper ahead one second, so the search's delayed work runs.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // Step 3 replacing the earlier steps means the camera was found on the network.
                return config.getSupportFragmentManager().findFragmentById(R.id.fragment_comment) instanceof Step3Fragment;
            }
        });
        config.getSupportFragmentManager().findFragmentById(R.id.fragment_comment).getView().findViewById(R.id.start_preview).performClick();
        DeviceDetailActivity detail = next(config, DeviceDetailActivity.class);
        type(detail, R.id.device_edit_name, "Garden camera");
        type(detail, R.id.device_edit_password, "admin123");
        // This path saves with next_btn rather than preview_btn.
        detail.findViewById(R.id.next_btn).performClick();
        DeviceManagerTest.waitFor("the device saved", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                // The poll checks for the stored record by name and type 0, not for the page
                // finishing.
                return DeviceDbManager.getInstance().existsByNameAndType("Garden camera", 0);
            }
        });
        // As on the other serial-number paths, the serial is stored in the ip field.
        assertEquals("SIMIPC0001", DeviceDbManager.getInstance().getDeviceByIp("SIMIPC0001").getIp());
    }

    /** The scan pages' flashlight button (Wi-Fi init, smart config, the detail page's scanner): the light goes on, then off. */
    @Test
    public void theScanPagesFlashlightButtonSwitchesTheLight() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 gives the scan views a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        DeviceTypeActivity types = deviceTypes();
        types.findViewById(R.id.init_device_layout).performClick();
        SelectDevTypeActivity kinds = next(types, SelectDevTypeActivity.class);
        kinds.findViewById(R.id.device_init_type_wifi_layout).performClick();
        assertFlashlightSwitches(next(kinds, WifiCaptureActivity.class));
        // The types page is still alive, so it is clicked again for the next path, and each next
        // call takes only the intent just started.
        types.findViewById(R.id.wifi_device).performClick();
        WifiTypeActivity wifi = next(types, WifiTypeActivity.class);
        wifi.findViewById(R.id.wifi_config).performClick();
        assertFlashlightSwitches(next(wifi, SmartCaptureActivity.class));
        wifi.findViewById(R.id.add_device).performClick();
        DeviceDetailActivity detail = next(wifi, DeviceDetailActivity.class);
        // The detail page's scan control opens the scanner only with the camera permission
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ArrayList<View> scan = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(scan, "Scan the QR code", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        scan.get(0).performClick();
        assertFlashlightSwitches(next(detail, CaptureActivity.class));
    }

    /** The Wi-Fi init scan page: back from the typed serial number's page, it scans again. */
    @Test
    public void theScanPageScansAgainAfterTheTypedSerialNumbersPage() {
        DeviceTypeActivity types = deviceTypes();
        types.findViewById(R.id.init_device_layout).performClick();
        SelectDevTypeActivity kinds = next(types, SelectDevTypeActivity.class);
        kinds.findViewById(R.id.device_init_type_wifi_layout).performClick();
        // The controller is built directly instead of through next, so the test can drive the scan
        // page's lifecycle.
        ActivityController<WifiCaptureActivity> scan = Pages.build(WifiCaptureActivity.class,
                shadowOf(kinds).getNextStartedActivity()).setup();
        scan.get().findViewById(R.id.input_sn_btn).performClick();
        // Pausing through to resuming mimics leaving for the typed serial number page and coming
        // back.
        scan.pause().stop().restart().start().resume();
        Object preview = ReflectionHelpers.getField(scan.get().findViewById(R.id.dh_scanview), "cameraPreview");
        // Both fields are read by reflection from the scan view, and the preview must be on again
        // after the return.
        assertTrue(ReflectionHelpers.<Boolean>getField(preview, "previewEnabled"));
    }

    private static void assertFlashlightSwitches(Activity scan) {
        // The scan view's camera is read by reflection so its flash mode can be checked.
        Camera camera = ReflectionHelpers.getField(scan.findViewById(R.id.dh_scanview), "camera");
        scan.findViewById(R.id.title_right_image).performClick();
        // The first tap turns on the torch.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        scan.findViewById(R.id.title_right_image).performClick();
        // The second tap turns the light off.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    /**
     * Device init over Wi-Fi from the device types: the wireless camera's serial number typed, the
     * network's key sent (the loading animation runs); a wrong key leaves the camera off the
     * network, and after the search's minute the error area offers another try.
     */
    @Test
    public void aWifiInitWithAWrongKeyShowsItsErrorArea() throws Exception {
        // off the network, as the simulation starts it (an earlier test may have joined it)
        java.lang.reflect.Field joined = SimDevice.class.getDeclaredField("wlanJoined");
        // The field is private, so it must be made accessible before it can be reset.
        joined.setAccessible(true);
        joined.set(SimDevice.bySerial("SIMIPC0003"), null);
        // The SSID is one the config page must show, as asserted below.
        onWifi("SimLab-WLAN");
        DeviceTypeActivity types = deviceTypes();
        types.findViewById(R.id.init_device_layout).performClick();
        SelectDevTypeActivity kinds = next(types, SelectDevTypeActivity.class);
        kinds.findViewById(R.id.device_init_type_wifi_layout).performClick();
        WifiCaptureActivity scan = next(kinds, WifiCaptureActivity.class);
        scan.findViewById(R.id.input_sn_btn).performClick();
        EditActivity sn = next(scan, EditActivity.class);
        type(sn, R.id.enter_code, "SIMIPC0003");
        sn.findViewById(R.id.enter_code_next).performClick();
        final WifiConfigActivity config = next(sn, WifiConfigActivity.class);
        assertEquals("SimLab-WLAN", ((TextView) config.findViewById(R.id.wifi_ssid)).getText().toString());
        // This key leaves the camera off the network.
        type(config, R.id.wifi_config_password, "SimLab-key2");
        config.findViewById(R.id.wifi_config_next).performClick();
        // Right after the tap the progress area shows with its animation running, and the password
        // area is hidden.
        assertEquals(View.VISIBLE, config.findViewById(R.id.config_layout).getVisibility());
        assertTrue(((AnimationDrawable) config.findViewById(R.id.loading_image).getBackground()).isRunning());
        assertEquals(View.GONE, config.findViewById(R.id.wifi_config_password_area).getVisibility());
        DeviceManagerTest.waitFor("the error area", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                // Each poll moves ahead one second until the minute-long search gives up.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return config.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE;
            }
        });
        // Once the error area shows, the progress area is hidden, the failure text is shown and
        // the retry control is offered.
        assertEquals(View.GONE, config.findViewById(R.id.config_layout).getVisibility());
        assertEquals(config.getString(R.string.wifi_config_failed), ((TextView) config.findViewById(R.id.error_icon)).getText().toString());
        assertEquals(View.VISIBLE, config.findViewById(R.id.retry).getVisibility());
    }
}
