/*
 * Robolectric tests that drive the main screen into its device manager page. They cover the device
 * list, a row's settings menu, live preview started from that menu, uploading local devices to a
 * cloud account, and exporting a device card as a QR code. Static helpers build the fixtures:
 * storeRecorder writes a device to the device database before the screen opens, openDeviceManager
 * routes from the splash page to the main screen, and deviceList, rows and rowOf find the list and
 * a device's position in it by name. List loading and uploads finish asynchronously, so waitFor
 * repeatedly idles the main looper and polls a Condition, giving up after 15 seconds. Robolectric
 * only records the intents that pages start, so each test pops those intents and builds the next
 * page itself with Pages.build.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.devicemodule.R;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.device.DeviceListCodec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device manager of the main screen: the device list of the device module lists the local
 * devices, and a device's row opens its settings menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    /**
     * JUnit applies this rule around each test method of the class.
     */
    @Rule
    public final Pages pages = new Pages();

    /** A recorder as stored by a former add: the simulated 8-channel NVR on this machine. */
    public static Device storeRecorder(String name) {
        Device device = new Device();
        device.setType(0);
        device.setDeviceType(3);
        device.setDeviceName(name);
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        // The device is stored through addDeviceWithChannel with the channel name "Channel" and
        // the device password, rather than as a bare row.
        DeviceDbManager.getInstance().addDeviceWithChannel(device, "Channel", "admin123");
        // Returns the row read back from the database by its IP, not the built object; the
        // mid-upload test later looks the device up again through this row's getId().
        return DeviceDbManager.getInstance().getDeviceByIp("127.0.0.1");
    }

    /** Idles the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(String what, Condition condition) {
        // The deadline is wall-clock time: 15000 ms, so about fifteen seconds of polling rounds
        // before failing.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling comes before the check, so results posted since the last round are delivered
            // first; a condition that is already true returns after one idle and no sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            // The deadline is tested only after a failed check, and the message names what was
            // awaited, for example "timed out waiting for the device list".
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The 20 ms sleep lets background threads make progress between idles; an
                // interrupt fails the test rather than being swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Single-method callback so tests can pass anonymous classes; holds() runs once per polling
     * round, possibly many times, on the test thread.
     */
    public interface Condition {
        boolean holds();
    }

    /**
     * The main screen as the splash opens it when the device manager is the remembered page
     * ("Position" 3, MainNativationHelper.FunctionMode.devicemanager).
     */
    public static CCTVMainActivity openDeviceManager() {
        // The splash page only serves as the context handed to startMain; the intent startMain
        // fires is read from the application's record, not the splash's.
        SplashActivity splash = Pages.build(SplashActivity.class).get();
        Bundle bundle = new Bundle();
        bundle.putString("Position", "3");
        ProviderLocator.getDMSSCompatibleProvider().startMain(splash, bundle);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The main screen is built from the intent recorded by startMain, so it receives the
        // "Position" extra exactly as the splash passed it.
        final CCTVMainActivity main = Pages.build(CCTVMainActivity.class, started).setup().get();
        // Idling right after setup runs the work the main screen posted while starting, before the
        // first poll.
        shadowOf(Looper.getMainLooper()).idle();
        // deviceList stays null until a DeviceListFragment exists and has created its view, which
        // is what rows() and the tests need.
        waitFor("the device list", new Condition() {
            @Override
            public boolean holds() {
                return deviceList(main) != null;
            }
        });
        return main;
    }

    public static DeviceListFragment deviceList(CCTVMainActivity main) {
        // Scans the fragments currently in the manager and returns the first DeviceListFragment
        // whose view exists; it returns null instead of failing so that it can serve as a polling
        // condition.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceListFragment && f.getView() != null) {
                return (DeviceListFragment) f;
            }
        }
        return null;
    }

    public static ListView rows(CCTVMainActivity main) {
        // Throws NullPointerException if the list fragment is not there yet, so callers use it
        // only after openDeviceManager.
        return (ListView) deviceList(main).getView().findViewById(R.id.device_listview);
    }

    public static int rowOf(ListView list, String name) {
        // The adapter is re-checked on every round, so a list with no adapter yields -1 instead of
        // failing; items that are not a Device are skipped, and the first name match wins.
        // Example: an adapter holding just the "Hall NVR" device gives 0, and an empty one gives
        // -1, which the waitFor conditions treat as not yet loaded.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Device && name.equals(((Device) item).getDeviceName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theDeviceManagerListsTheLocalDevices() {
        // The device is stored before the page opens, so the list's first load already contains
        // it.
        storeRecorder("Hall NVR");
        final CCTVMainActivity main = openDeviceManager();
        // The list fills asynchronously, so the test waits for the row instead of asserting at
        // once.
        waitFor("the stored device in the list", new Condition() {
            @Override
            public boolean holds() {
                return rowOf(rows(main), "Hall NVR") >= 0;
            }
        });
        ListView list = rows(main);
        assertEquals(View.VISIBLE, list.getVisibility());
        // getView with a null convertView inflates a fresh row for that position, so the text is
        // checked on the adapter's binding rather than on a view already on screen.
        View row = list.getAdapter().getView(rowOf(list, "Hall NVR"), null, list);
        assertEquals("Hall NVR", ((TextView) row.findViewById(R.id.device_item_desc)).getText().toString());
        // With at least one device listed, the empty-list tip must be hidden.
        assertEquals(View.GONE, deviceList(main).getView().findViewById(R.id.no_device_tip).getVisibility());
    }

    @Test
    public void aDeviceRowOpensItsSettingsMenu() {
        storeRecorder("Hall NVR");
        final CCTVMainActivity main = openDeviceManager();
        waitFor("the stored device in the list", new Condition() {
            @Override
            public boolean holds() {
                return rowOf(rows(main), "Hall NVR") >= 0;
            }
        });
        ListView list = rows(main);
        int position = rowOf(list, "Hall NVR");
        // The click uses a freshly built row view, and passes the position as both the position
        // and the id arguments.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        // The main screen's shadow pops the intent the row click started; assertNotNull gives a
        // clear failure if the click started nothing.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DeviceFunctionActivity.class.getName(), started.getComponent().getClassName());
        DeviceFunctionActivity settings = Pages.build(DeviceFunctionActivity.class, started).setup().get();
        // Idling runs the settings page's posted work before its rows' visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The menu title shows the clicked device's name, which shows the menu was opened for that
        // row.
        assertEquals("Hall NVR", ((TextView) settings.findViewById(R.id.title_center)).getText().toString());
        // a local recorder: remote configuration, alarm outputs, storage; no cloud-only rows
        assertEquals(View.VISIBLE, settings.findViewById(R.id.device_function_cloud_remote_config).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.device_function_cloud_sd_manager).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.device_function_share).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.device_function_cloud_upgrade).getVisibility());
        assertTrue(settings.findViewById(R.id.device_function_delete).isClickable());
    }

    /**
     * Live view from a device: its row in the device list, its menu's "start preview" (the device
     * logged in, its channel names refreshed from it, its channels handed to the play provider),
     * the play page routed to: the live view holds the NVR's eight channels, four a page, and the
     * first page plays.
     */
    @Test
    public void aDevicesStartPreviewPlaysItsChannelsInTheLiveView() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        // storeDevice returns the channel ids that the play intent must carry later, with eight
        // channels stored for the recorder.
        ArrayList<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 8);
        // The list name is derived from the same RECORDER constant that was used to store the
        // device, so the two stay in step.
        final String name = "sim" + DeviceTestSupport.RECORDER;
        final CCTVMainActivity main = openDeviceManager();
        waitFor("the stored device in the list", new Condition() {
            @Override
            public boolean holds() {
                return rowOf(rows(main), name) >= 0;
            }
        });
        ListView list = rows(main);
        int position = rowOf(list, name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent menu = shadowOf(main).getNextStartedActivity();
        DeviceFunctionActivity settings = Pages.build(DeviceFunctionActivity.class, menu).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.device_function_start_preview).performClick();
        // A one-element array lets the anonymous Condition hand the intent it found back to the
        // test.
        final Intent[] play = new Intent[1];
        waitFor("the play page started", new Condition() {
            @Override
            public boolean holds() {
                // Each poll pops at most one intent from the application's record, so the loop
                // ends on the first intent started after the preview tap.
                play[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return play[0] != null;
            }
        });
        assertEquals(PlayActivity.class.getName(), play[0].getComponent().getClassName());
        // ArrayList equality is order-sensitive: the "gIds" list inside the "play_param" bundle
        // must hold the stored channels in the same order.
        assertEquals(channels, play[0].getBundleExtra("play_param").getIntegerArrayList("gIds"));
        ActivityController<PlayActivity> page = Pages.build(PlayActivity.class, play[0]).setup();
        // The live view is whatever fragment occupies the play page's content container.
        Fragment live = page.get().getSupportFragmentManager().findFragmentById(com.mm.android.playmodule.R.id.content);
        // The failure message prints the fragment actually found, or null.
        assertTrue(String.valueOf(live), live instanceof PreviewFragment);
        final PlayWindow window = (PlayWindow) live.getView().findViewById(com.mm.android.playmodule.R.id.play_window);
        // Each round also runs PlayTestSupport.idle(100), and the condition holds only when
        // windows 0 to 3 all report STATUS_PLAYING.
        waitFor("the first page's channels playing", new Condition() {
            @Override
            public boolean holds() {
                PlayTestSupport.idle(100);
                for (int i = 0; i < 4; i++) {
                    if (window.getPlayerStatus(i) != PlayManager.STATUS_PLAYING) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Eight channels at four a page make two pages, so window 7 belongs to the second page and
        // has not been started.
        assertEquals(4, window.getSplitNumber());
        // the other four channels wait in the windows of the next page
        assertEquals(PlayManager.STATUS_STOPED, window.getPlayerStatus(7));
        // The play page is taken through pause, stop and destroy, so its playback is shut down
        // before the test ends.
        page.pause().stop().destroy();
    }

    /**
     * Signed in, the local devices uploaded to the account from the device list (the sync of its
     * local-devices row): the cloud holds them, and each is marked uploaded, so a next sync sends none.
     */
    @Test
    public void uploadingTheLocalDevicesStoresThemInTheAccountOnce() throws Exception {
        // The finally block logs out and stops the server even when an assertion fails, so later
        // tests start signed out.
        CloudServer cloud = CloudTestSupport.startServer();
        try {
            cloud.state().registerAccount("me@example.com", "pw");
            CloudTestSupport.logIn("me@example.com", "pw");
            storeRecorder("Hall NVR");
            final CCTVMainActivity main = openDeviceManager();
            // Calling registerActionReceiver directly starts the sync; a showing CommonAlertDialog
            // is then taken as the sign that the upload has finished.
            deviceList(main).registerActionReceiver();
            waitFor("the upload's result", new Condition() {
                @Override
                public boolean holds() {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    return dialog instanceof CommonAlertDialog && dialog.isShowing();
                }
            });
            // One stored recorder must give exactly one device in the account, not zero and not a
            // duplicate.
            assertEquals(1, cloud.state().dmssDevicesOf("me@example.com").size());
            // Type 0 matches the type storeRecorder sets; every such device must carry the
            // uploaded mark 1 in fromCloudLocal.
            for (Device device : DeviceDbManager.getInstance().getDevicesByType(0)) {
                assertEquals(1, device.getFromCloudLocal());
            }
        } finally {
            ProviderLocator.getAccountProvider().logout();
            cloud.stop();
        }
    }

    /** The upload's page closed while a device is on its way: the device is stored, and nothing fails after. */
    @Test
    public void theUploadsPageClosedMidwayStoresTheDeviceWithoutACrash() throws Exception {
        CloudServer cloud = CloudTestSupport.startServer();
        // Uncaught exceptions from any thread are collected here instead of ending the run; the
        // previous handler is put back in the finally block.
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            cloud.state().registerAccount("me@example.com", "pw");
            CloudTestSupport.logIn("me@example.com", "pw");
            final Device recorder = storeRecorder("Hall NVR");
            CCTVMainActivity main = openDeviceManager();
            // the cloud answers the upload only once the page is closed
            synchronized (cloud.state()) {
                deviceList(main).registerActionReceiver();
                // Idling adds the sync dialog fragment under the tag
                // "deviceManagerSynchronizeFragment"; pressing back on its dialog then closes the
                // page while the upload is still waiting.
                shadowOf(Looper.getMainLooper()).idle();
                ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("deviceManagerSynchronizeFragment"))
                        .getDialog().onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The device row is re-read by its id on each poll, because the mark is written after
            // the page has already closed.
            waitFor("the device marked uploaded", new Condition() {
                @Override
                public boolean holds() {
                    return DeviceDbManager.getInstance().getDeviceById(recorder.getId()).getFromCloudLocal() == 1;
                }
            });
            // The 300 ms pause gives late failures on other threads time to reach the handler
            // before crashes is checked.
            Thread.sleep(300);
            assertEquals(1, cloud.state().dmssDevicesOf("me@example.com").size());
            // Comparing against an empty list makes a failure print the collected throwables.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            ProviderLocator.getAccountProvider().logout();
            cloud.stop();
        }
    }

    /** A device card: the list's card mode, a device checked, a password (too short first): its QR page holds the card. */
    @Test
    public void aCheckedDeviceIsExportedAsACardWithItsPassword() throws Exception {
        storeRecorder("Hall NVR");
        final CCTVMainActivity main = openDeviceManager();
        waitFor("the stored device in the list", new Condition() {
            @Override
            public boolean holds() {
                return rowOf(rows(main), "Hall NVR") >= 0;
            }
        });
        View page = deviceList(main).getView();
        // The export image puts the list into card mode, so the following row click checks the
        // device instead of opening its menu.
        page.findViewById(R.id.device_export_img).performClick();
        ListView list = rows(main);
        int position = rowOf(list, "Hall NVR");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        page.findViewById(R.id.device_manager_device_card).performClick();
        // The device card button asks for confirmation first, and the confirm button of that
        // latest dialog continues to the password page.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceManagerDeviceCardPwdActivity.class.getName(), started.getComponent().getClassName());
        DeviceManagerDeviceCardPwdActivity card = Pages.build(DeviceManagerDeviceCardPwdActivity.class, started).setup().get();

        ((TextView) card.findViewById(R.id.password_old_text)).setText("abc");
        // "abc" is three characters long: it is refused with the length-rule toast and no page is
        // started.
        card.findViewById(R.id.title_right_text).performClick();
        assertEquals(card.getString(R.string.device_password_rule_length), ShadowToast.getTextOfLatestToast());
        ((TextView) card.findViewById(R.id.password_old_text)).setText("Card-Pass1");
        card.findViewById(R.id.title_right_text).performClick();
        Intent qr = shadowOf(card).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The expected QR content is produced by encoding every type-0 device with the same
        // password, so the check does not depend on the encoding's format.
        assertEquals(DeviceListCodec.getInstance().encodeDevices(DeviceDbManager.getInstance().getDevicesByType(0), "Card-Pass1"),
                qr.getStringExtra("encodeResult"));
    }
}
