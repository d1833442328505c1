/*
 * Drives the add-device wizard from the device manager's "+" pop-up through to what gets stored.
 * openWizard clicks one menu item and builds the started AddDeviceActivity, step returns the
 * current page, and type, tap and await fill fields, click past the rapid-tap guards and wait for
 * a page. Tests cover several cases: adding by type against the simulated camera, serial numbers
 * that are refused, bound to another account, bound to the signed-in account or refused for a
 * device code, live preview, importing a P2P account, and the smart config options. Joining Wi-Fi
 * by soft AP and by smart config is covered too. Local devices are checked in DeviceDbManager, and
 * cloud binds in DeviceDao and the CloudServer state.
 */
package com.mm.android.deviceaddbase.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.cloud.db.dao.DeviceDao;
import com.cloud.standin.CloudServer;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.adapter.SSIDSAdapter;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.direct.cctv.devicemanager.DirectAddDeviceTest;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.session.ProviderLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-device wizard as the device manager's "+" opens it: by device type to the detail page
 * and a local add against the simulated camera; by scanning a label to the serial number page.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWizardTest {
    @Rule
    public final Pages pages = new Pages();

    /** The device manager's "+" menu, then one of its ways; returns the wizard it starts. */
    private AddDeviceActivity openWizard(int itemId) {
        // The "+" is the device list page's title right image, reached through the main activity
        // that openDeviceManager returns.
        CCTVMainActivity main = DeviceManagerTest.openDeviceManager();
        View plus = DeviceManagerTest.deviceList(main).getView().findViewById(com.mm.android.devicemodule.R.id.title_right_image);
        plus.performClick();
        // The menu is a PopupWindow, read back as the latest one the application shadow saw;
        // assertNotNull fails if the click opened nothing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(itemId).performClick();
        // Robolectric does not launch the started activity by itself, so the intent is taken from
        // main and built into a real wizard. Idling the looper then commits its first page.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AddDeviceActivity.class.getName(), started.getComponent().getClassName());
        AddDeviceActivity wizard = Pages.build(AddDeviceActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    private static Fragment step(AddDeviceActivity wizard) {
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }

    /**
     * The view under the id is cast to EditText, so passing the id of any other kind of view
     * throws ClassCastException.
     */
    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    /** By type: wired camera, then its address and account on the detail page. */
    private DeviceDetailFragment detailOfWiredCamera(AddDeviceActivity wizard) {
        Fragment types = step(wizard);
        assertTrue(String.valueOf(types), types instanceof AddDeviceTypeSelectFragment);
        types.getView().findViewById(R.id.device_type_wired_camera).performClick();
        Fragment detail = step(wizard);
        assertTrue(String.valueOf(detail), detail instanceof DeviceDetailFragment);
        type(detail, R.id.device_edit_name, "Porch camera");
        type(detail, R.id.device_edit_address, "127.0.0.1");
        type(detail, R.id.device_edit_port, "37778");
        type(detail, R.id.device_edit_user_name, "admin");
        return (DeviceDetailFragment) detail;
    }

    @Test
    public void addingByTypeLogsInAndStoresTheDevice() {
        final AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_ip);
        // The IP menu item sets add way 101, whereas the scan provider used mode 100.
        assertEquals(101, DeviceAddManager.getAddDeviceInfo().getAddWay());
        DeviceDetailFragment detail = detailOfWiredCamera(wizard);
        // the IP/domain mode: address and port rows, no serial number row
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.address_row).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.sn_row).getVisibility());
        type(detail, R.id.device_edit_password, "admin123");

        // On the detail page the title's right image is the save, which logs in to the device
        // before anything is stored.
        detail.getView().findViewById(R.id.title_right_image).performClick();
        // The save works asynchronously, so the test waits for the wizard to finish before it
        // reads the database.
        DeviceManagerTest.waitFor("the wizard to close after the save", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return wizard.isFinishing();
            }
        });
        assertTrue(DeviceDbManager.getInstance().existsByNameAndType("Porch camera", 0));
        Device stored = null;
        // The loop keeps the last type-0 device with the typed name. String.valueOf lets the port
        // be compared as text whatever type getPort returns.
        for (Device d : DeviceDbManager.getInstance().getDevicesByType(0)) {
            if ("Porch camera".equals(d.getDeviceName())) {
                stored = d;
            }
        }
        assertNotNull(stored);
        assertEquals("37778", String.valueOf(stored.getPort()));
        assertEquals("admin", stored.getUserName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsStored() {
        AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_ip);
        DeviceDetailFragment detail = detailOfWiredCamera(wizard);
        type(detail, R.id.device_edit_password, "wrong-password");

        detail.getView().findViewById(R.id.title_right_image).performClick();
        // A showing CommonAlertDialog marks the failed login. Once it appears the wizard must
        // still be open and nothing must be stored under the typed name.
        DeviceManagerTest.waitFor("the login error", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof CommonAlertDialog && dialog.isShowing();
            }
        });
        assertFalse(wizard.isFinishing());
        assertFalse(DeviceDbManager.getInstance().existsByNameAndType("Porch camera", 0));
    }

    @Test
    public void aSerialNumberAlreadyAddedIsRefused() {
        // A device is stored beforehand with the serial SIMIPC0001 in its ip field, the field
        // where getDeviceByIp later finds devices added by serial number.
        Device p2p = new Device();
        p2p.setType(0);
        p2p.setDeviceType(0);
        p2p.setDeviceName("Garden camera");
        p2p.setIp("SIMIPC0001");
        p2p.setPort("37777");
        p2p.setUserName("admin");
        p2p.setPassWord("admin123");
        DeviceDbManager.getInstance().addDeviceWithChannel(p2p, "Channel", "admin123");

        AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        step(wizard).getView().findViewById(R.id.input_sn_btn).performClick();
        Fragment edit = step(wizard);
        assertTrue(String.valueOf(edit), edit instanceof AddEditFragment);
        // The number is typed in lower case but still refused against the stored upper-case one;
        // the next test shows that typed numbers come back upper-cased.
        type(edit, R.id.enter_code, "simipc0001");
        edit.getView().findViewById(R.id.enter_code_next).performClick();

        // A refused number keeps the wizard on the serial number page and shows the device-exists
        // toast.
        assertTrue(step(wizard) instanceof AddEditFragment);
        assertEquals(wizard.getString(R.string.dev_msg_dev_exsit), ShadowToast.getTextOfLatestToast());
    }

    /** A typed serial number, then the device's type: the serial stays, and the save logs in by it and stores the device. */
    @Test
    public void aTypedSerialNumberThenItsTypeIsSavedUnderThatNumber() {
        // Nothing is stored beforehand here, so the same typed number passes the check and moves
        // on to the type page.
        final AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        step(wizard).getView().findViewById(R.id.input_sn_btn).performClick();
        Fragment edit = step(wizard);
        type(edit, R.id.enter_code, "simipc0001");
        edit.getView().findViewById(R.id.enter_code_next).performClick();
        Fragment types = step(wizard);
        assertTrue(String.valueOf(types), types instanceof AddDeviceTypeSelectFragment);
        types.getView().findViewById(R.id.device_type_wired_camera).performClick();
        // Moving from the type page to the detail page does not happen at once, so the test waits
        // for it.
        DeviceManagerTest.waitFor("the detail page", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return step(wizard) instanceof DeviceDetailFragment;
            }
        });
        Fragment detail = step(wizard);
        // The detail page shows the typed "simipc0001" upper-cased as "SIMIPC0001", and the device
        // is later looked up under that form.
        assertEquals("SIMIPC0001", ((TextView) detail.getView().findViewById(R.id.device_edit_sn)).getText().toString());
        type(detail, R.id.device_edit_name, "Gate camera");
        type(detail, R.id.device_edit_password, "admin123");

        detail.getView().findViewById(R.id.title_right_image).performClick();
        DeviceManagerTest.waitFor("the wizard to close after the save", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return wizard.isFinishing();
            }
        });
        Device stored = DeviceDbManager.getInstance().getDeviceByIp("SIMIPC0001");
        assertNotNull(stored);
        assertEquals("Gate camera", stored.getDeviceName());
    }

    /** Signed in, a typed serial number that the cloud has bound to another account: the bound-by-other page names it. */
    @Test
    public void aSerialNumberBoundByAnotherAccountShowsWhoHoldsIt() throws Exception {
        // The cloud has the device owned by another account than the one signed in, and this case
        // leads to the bound-by-other page.
        CloudServer cloud = CloudTestSupport.startServer();
        try {
            cloud.state().registerAccount("me@example.com", "pw");
            cloud.state().registerDevice("SIMIPC0001", "", "IPC", 1).owner = "owner@example.com";
            CloudTestSupport.logIn("me@example.com", "pw");
            final AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
            step(wizard).getView().findViewById(R.id.input_sn_btn).performClick();
            Fragment edit = step(wizard);
            type(edit, R.id.enter_code, "SIMIPC0001");
            edit.getView().findViewById(R.id.enter_code_next).performClick();
            DeviceManagerTest.waitFor("the bound-by-other page", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    return step(wizard) instanceof BindByOtherFragment;
                }
            });
            TextView text = (TextView) step(wizard).getView().findViewById(R.id.bind_text);
            // The page text doubles as the assertion message, so a failure shows what the page
            // said instead of the owner's address.
            assertTrue(text.getText().toString(), text.getText().toString().contains("owner@example.com"));
        } finally {
            // Logging out and stopping the server in finally stops a failed test from leaving the
            // next one signed in.
            ProviderLocator.getAccountProvider().logout();
            cloud.stop();
        }
    }

    /** Signed in, the serial number of a recorder nobody holds (asking for the given device code) typed in the wizard and saved. */
    private AddDeviceActivity saveTypedRecorder(CloudServer cloud, String code) {
        cloud.state().registerAccount("me@example.com", "pw");
        cloud.state().registerDevice("SIMNVR0001", code, "NVR", 8);
        CloudTestSupport.logIn("me@example.com", "pw");
        AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        step(wizard).getView().findViewById(R.id.input_sn_btn).performClick();
        type(step(wizard), R.id.enter_code, "SIMNVR0001");
        step(wizard).getView().findViewById(R.id.enter_code_next).performClick();
        // await is used here because the type page appears only after the typed number has been
        // checked.
        await(wizard, AddDeviceTypeSelectFragment.class).getView().findViewById(R.id.device_type_nvr).performClick();
        Fragment detail = await(wizard, DeviceDetailFragment.class);
        type(detail, R.id.device_edit_name, "Shop NVR");
        type(detail, R.id.device_edit_password, "admin123");
        detail.getView().findViewById(R.id.title_right_image).performClick();
        return wizard;
    }

    /** Signed in, a typed serial number of a recorder nobody holds: the save binds it to the account, stores it and logs in. */
    @Test
    public void aSerialNumberNobodyHoldsIsBoundToTheAccountAndStored() throws Exception {
        final CloudServer cloud = CloudTestSupport.startServer();
        try {
            final AddDeviceActivity wizard = saveTypedRecorder(cloud, "");
            DeviceManagerTest.waitFor("the bind", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    PlayTestSupport.idle(100);
                    // peekNextStartedActivity does not consume the intent, so
                    // getNextStartedActivity can still read it after the wait.
                    return shadowOf(wizard).peekNextStartedActivity() != null;
                }
            });
            // The cloud now lists the signed-in account as owner, and that account's DeviceDao
            // holds the device by serial number.
            assertEquals("me@example.com", cloud.state().device("SIMNVR0001").owner);
            assertNotNull(DeviceDao.getInstance(wizard, "me@example.com").getDeviceBySN("SIMNVR0001"));
            // no summer time set yet: the device's time zone page is next
            assertEquals(TimeZoneConfigActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ProviderLocator.getAccountProvider().logout();
            cloud.stop();
        }
    }

    /** Signed in, a recorder that still asks for its device code: the save says it cannot be added and binds nothing. */
    @Test
    public void aSerialNumberThatStillAsksForItsCodeIsReportedNotAdded() throws Exception {
        final CloudServer cloud = CloudTestSupport.startServer();
        try {
            // A non-empty device code means the cloud still asks for it, so the save shows the
            // not-supported toast and leaves the owner null.
            final AddDeviceActivity wizard = saveTypedRecorder(cloud, "ABC123");
            DeviceManagerTest.waitFor("the not-added message", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    PlayTestSupport.idle(100);
                    return wizard.getString(R.string.cloud_add_device_not_support).equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertNull(cloud.state().device("SIMNVR0001").owner);
        } finally {
            ProviderLocator.getAccountProvider().logout();
            cloud.stop();
        }
    }

    /** The detail page's "start live preview" saves the device and starts its live view, as the title's save does. */
    @Test
    public void startLivePreviewSavesTheDeviceAndPlaysIt() {
        final AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_ip);
        DeviceDetailFragment detail = detailOfWiredCamera(wizard);
        type(detail, R.id.device_edit_password, "admin123");

        // The preview button saves just as the title's save does. Once the wizard finishes, the
        // next activity the application started is PlayActivity.
        detail.getView().findViewById(R.id.preview_btn).performClick();
        DeviceManagerTest.waitFor("the wizard to close after the save", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return wizard.isFinishing();
            }
        });
        assertTrue(DeviceDbManager.getInstance().existsByNameAndType("Porch camera", 0));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
    }

    /** The import way: a P2P account's devices, logged in to with its password, are stored. */
    @Test
    public void importingAnAccountsDevicesStoresThem() throws Exception {
        CloudServer cloud = CloudTestSupport.startServer();
        try {
            // The P2P account "home" gets one device with serial SIMIPC0001, the name "Yard
            // camera" and its address, port and login, which the import stores.
            cloud.ddns().registerAccount("home", "ddns-pass").addDevice("SIMIPC0001", "Yard camera", "yard", 37777, "admin", "admin123");
            final AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_import);
            Fragment account = step(wizard);
            assertTrue(String.valueOf(account), account instanceof CloudDeviceImportFragment);
            account.getView().findViewById(R.id.login_out).performClick();
            type(account, R.id.ddns_username, "home");
            type(account, R.id.ddns_password, "ddns-pass");
            account.getView().findViewById(R.id.ddns_login).performClick();
            DeviceManagerTest.waitFor("the import", new DeviceManagerTest.Condition() {
                @Override
                public boolean holds() {
                    return wizard.isFinishing();
                }
            });
            // The imported device is stored under its serial number, with the name the account
            // gave it.
            assertEquals("Yard camera", DeviceDbManager.getInstance().getDeviceByIp("SIMIPC0001").getDeviceName());
        } finally {
            cloud.stop();
        }
    }

    /**
     * The smart config page's "more" button: its option pop-up lists restart, wired and soft AP;
     * cancel closes it, and the soft AP option switches the flow to the hotspot guide.
     */
    @Test
    public void theOptionPopUpListsTheOtherWaysAndCancelClosesIt() throws Exception {
        DirectAddDeviceTest.onWifi("HomeNet");
        final AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        step(wizard).getView().findViewById(R.id.input_sn_btn).performClick();
        type(step(wizard), R.id.enter_code, "SIMIPC0001");
        step(wizard).getView().findViewById(R.id.enter_code_next).performClick();
        // The type is set in the add info and canShowProgress is called on the type page directly,
        // in place of a type button click, to reach smart config step 0.
        DeviceAddManager.getAddDeviceInfo().setDeviceType(DeviceAddManager.WIRELESS_CAMERA_TYPE);
        ((AddDeviceTypeSelectFragment) step(wizard)).canShowProgress();
        Fragment wifi = await(wizard, SmartConfigStep0Fragment.class);

        // tap waits out the rapid-tap guard, so a click right after the page appears is not
        // dropped.
        tap(wifi, R.id.title_right_image);
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(options.isShowing());
        ListView list = (ListView) options.getContentView().findViewById(R.id.option_list);
        // The pop-up lists exactly three ways; the names of the first and third are checked.
        assertEquals(3, list.getAdapter().getCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.option_name)).getText().toString();
        }
        assertEquals(wizard.getString(R.string.smartconfig_restart), names[0]);
        assertEquals(wizard.getString(R.string.device_add_change_softap), names[2]);
        // Cancel only closes the pop-up, and the wizard stays on smart config step 0.
        options.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(options.isShowing());
        assertTrue(step(wizard) instanceof SmartConfigStep0Fragment);

        tap(wifi, R.id.title_right_image);
        options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = (ListView) options.getContentView().findViewById(R.id.option_list);
        // Clicking position 2, the soft AP entry whose name was checked above, closes the pop-up
        // and switches the flow to the hotspot guide.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertFalse(options.isShowing());
        await(wizard, SoftAPStep1GuideFragment.class);
    }

    /** The wizard's page of this type, once the flow reaches it (time passing on the main thread). */
    private static Fragment await(final AddDeviceActivity wizard, final Class<?> type) {
        // The wait is named after the page class, and step(wizard) is fetched again after the
        // wait, so the caller gets the page that matched.
        DeviceManagerTest.waitFor(type.getSimpleName(), new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                PlayTestSupport.idle(100);
                return type.isInstance(step(wizard));
            }
        });
        return step(wizard);
    }

    /** A tap after the rapid-tap guards' half second (on the test's clock and the machine's). */
    private static void tap(Fragment page, int id) throws InterruptedException {
        // freshTaps and a real 600 ms sleep let guards on both the test clock and the machine
        // clock pass, so each tap costs at least 600 ms of real time.
        PlayTestSupport.freshTaps();
        Thread.sleep(600);
        page.getView().findViewById(id).performClick();
    }

    /**
     * A scanned C26 camera, added by its hotspot (soft AP): the phone on the camera's hotspot, the
     * camera's account, the Wi-Fi network it joins and its key; the camera is then reached by its
     * serial number and stored.
     */
    @Test
    public void aCameraJoinsTheWifiByItsHotspotAndIsStored() throws Exception {
        // The phone is put on the camera's hotspot, whose name joins the model and serial, before
        // the wizard opens.
        DirectAddDeviceTest.onWifi("IPC-C26-SIMIPC0001");
        final AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        ((AddScanFragment) step(wizard)).onDecodeResult("{SN:SIMIPC0001,DT:IPC-C26}", null, 0, 0);
        step(wizard).getView().findViewById(R.id.enter_code_next).performClick();
        tap(await(wizard, SoftAPStep1GuideFragment.class), R.id.deivce_soft_ap_step_prepare_next);
        Fragment account = await(wizard, SoftAPStep3EditInfoFragment.class);
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        tap(account, R.id.deivce_soft_ap_step3_editinfo_next_btn);
        Fragment networks = await(wizard, SoftAPStep5ShowWifiListFragment.class);
        final ListView list = (ListView) networks.getView().findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        // The camera's network list fills asynchronously; the test waits for exactly two entries
        // and then picks the first.
        DeviceManagerTest.waitFor("the networks the camera sees", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Fragment key = await(wizard, SoftAPStep6EditSSIDFragment.class);
        type(key, R.id.deivce_soft_ap_step6_edit_ssid_password, "SimLab-key1");
        tap(key, R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        tap(await(wizard, SoftAPStep7ConfirmNetFragment.class), R.id.deivce_soft_ap_step7_confirm_net_yes);
        Fragment detail = await(wizard, DeviceDetailFragment.class);
        type(detail, R.id.device_edit_name, "Yard camera");
        tap(detail, R.id.title_right_image);
        DeviceManagerTest.waitFor("the wizard to close after the save", new DeviceManagerTest.Condition() {
            @Override
            public boolean holds() {
                return wizard.isFinishing();
            }
        });
        assertEquals("Yard camera", DeviceDbManager.getInstance().getDeviceByIp("SIMIPC0001").getDeviceName());
    }

    /** The networks a door station sees, as its hotspot step lists them: by name. */
    @Test
    public void anAccessPointIsListedByItsName() {
        // nCount 1 says one entry is valid. 11 is the length of "SimLab-WLAN", so exactly its
        // bytes go into the first entry's SSID array, and the adapter must show the same name.
        NET_OUT_WLAN_ACCESSPOINT seen = new NET_OUT_WLAN_ACCESSPOINT();
        seen.nCount = 1;
        System.arraycopy("SimLab-WLAN".getBytes(), 0, seen.stuInfo[0].szSSID, 0, 11);
        SSIDSAdapter adapter = new SSIDSAdapter(RuntimeEnvironment.getApplication());
        adapter.setAccessPoints(seen);
        TextView name = (TextView) adapter.getView(0, null, null).findViewById(R.id.device_soft_ap_step5_show_wifi_list_text);
        assertEquals("SimLab-WLAN", name.getText().toString());
    }

    /**
     * A typed serial number of a wireless camera that is not on the network yet, chosen as a
     * wireless camera: smart config sends it the Wi-Fi settings; a wrong key leaves it off the
     * network (not found, back), the right key brings it on, and it is found, logged in to and
     * stored.
     */
    @Test
    public void aCameraJoinsTheWifiBySmartConfigAndIsStored() throws Exception {
        PlayTestSupport.withSounds();
        PlayTestSupport.withStorage();
        DirectAddDeviceTest.onWifi("SimLab-WLAN");
        final AddDeviceActivity wizard = openWizard(com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        step(wizard).getView().findViewById(R.id.input_sn_btn).performClick();
        type(step(wizard), R.id.enter_code, "SIMIPC0003");
        step(wizard).getView().findViewById(R.id.enter_code_next).performClick();
        step(wizard).getView().findViewById(R.id.device_type_wiless_camera).performClick();
        tap(await(wizard, SmartConfigStep0Fragment.class), R.id.wifi_step0_next);
        Fragment wifi = await(wizard, SmartConfigStep1Fragment.class);
        assertEquals("SimLab-WLAN", ((TextView) wifi.getView().findViewById(R.id.ssid)).getText().toString());
        // SimLab-key2 is the wrong key, so the camera stays off the network; SimLab-key1 below is
        // the key that lets it join.
        type(wifi, R.id.wifi_pwd, "SimLab-key2");
        tap(wifi, R.id.next);
        await(wizard, SmartConfigStep2Fragment.class);
        // two searches of the network later the camera has not come on: back to the key
        PlayTestSupport.idle(6000);
        assertTrue(step(wizard) instanceof SmartConfigStep2Fragment);
        // The title's left image goes back from step 2 to the key page, so a second key can be
        // entered.
        tap(step(wizard), R.id.title_left_image);
        wifi = await(wizard, SmartConfigStep1Fragment.class);
        type(wifi, R.id.wifi_pwd, "SimLab-key1");
        tap(wifi, R.id.next);
        Fragment detail = await(wizard, DeviceDetailFragment.class);
        type(detail, R.id.device_edit_name, "Attic camera");
        type(detail, R.id.device_edit_password, "admin123");
        tap(detail, R.id.title_right_image);
        // Condition has a single method, so the method reference wizard::isFinishing can stand in
        // for the anonymous classes used above.
        DeviceManagerTest.waitFor("the wizard to close after the save", wizard::isFinishing);
        assertEquals("Attic camera", DeviceDbManager.getInstance().getDeviceByIp("SIMIPC0003").getDeviceName());
    }
}
