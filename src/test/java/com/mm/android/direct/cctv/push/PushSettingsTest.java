/*
 * Exercises the push settings pages against DeviceTestSupport's devices: the device push list
 * toggling a door station and showing its repush prompt, a recorder's PushConfigActivity and a
 * cloud camera's PushCloudConfigActivity. Taps go through tap or tapRow, which first run settle so
 * worker-thread device calls return and the tap guard has passed. pick drives the
 * CommonSpinnerActivity a page starts and hands its result back to the starter by hand, since
 * Robolectric delivers activity results only through receiveResult. Saves are checked in the local
 * database, in what the device or cloud server holds, and by opening the page again.
 */
package com.mm.android.direct.cctv.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.company.NetSDK.INetSDK;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.lorvirio.db.PushDao;
import com.lorvirio.db.PushItem;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push settings of the device SDK stand-in's devices: a door station switched off and on from the
 * device push list, and a recorder's event types and channels chosen, saved on the device and
 * read back when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Runs before each test, so every test starts from DeviceTestSupport's base setup.
     */
    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /** Lets the page's device calls (worker threads) finish and their results come back. */
    private static void settle(int rounds) {
        // Each round sleeps 55 ms of wall clock for worker threads, then idles the main looper so
        // their posted results run; 10 rounds come to at least 550 ms, past the half-second tap
        // guard. An interrupt becomes an AssertionError, so the test fails instead of carrying on
        // early.
        for (int i = 0; i < rounds; i++) {
            try {
                Thread.sleep(55);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            PlayTestSupport.idle(100);
        }
    }

    /** A tap, after the rapid-tap guard's half second (wall clock). */
    private static void tap(View view) {
        settle(10);
        view.performClick();
    }

    /** The config of the device (its web interface) named name, as text. */
    private static String deviceConfig(int port, String name) {
        // Logs in through LoginModule directly rather than through the pages, so what is read is
        // what the device itself returns.
        long handle = LoginModule.getInstance().login(DeviceTestSupport.device(900 + port, port, "admin", "admin123")).handle;
        // The 64 KiB buffer receives the reply; trim then strips the unused zero bytes after the
        // JSON, because String.trim removes every character up to U+0020, NUL included.
        byte[] out = new byte[64 * 1024];
        String request = "{\"id\":1,\"method\":\"configManager.getConfig\",\"params\":{\"name\":\"" + name + "\"}}";
        INetSDK.TransmitInfoForWeb(handle, request.getBytes(StandardCharsets.UTF_8), out, 3000);
        return new String(out, StandardCharsets.UTF_8).trim();
    }

    /**
     * Collects the textId text of each data row, skipping header views. Rows are built fresh
     * through the adapter with no convert view, so they reflect the adapter's current data whether
     * or not the list has laid them out.
     */
    private static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private static void tapRow(ListView list, int textId, String text) {
        settle(10);
        // indexOf gives -1 when no row has the text, which puts the position below the header
        // count and trips the next assert with the text as its message; e.g. one header and the
        // text in data row 2 gives position 3.
        int row = list.getHeaderViewsCount() + rows(list, textId).indexOf(text);
        assertTrue(text, row >= list.getHeaderViewsCount());
        // Clicks with a freshly built row view, passing the adapter position as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** In the item picker the host opened: the items at these positions ticked, then back. */
    private static void pick(Activity host, int... positions) {
        // Takes the next activity recorded as started by the host, which must be the item picker.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonSpinnerActivity.class.getName(), started.getComponent().getClassName());
        CommonSpinnerActivity picker = Pages.build(CommonSpinnerActivity.class, started).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        for (int position : positions) {
            // Each click toggles the item at that adapter position; positions count from 0, with
            // no headers to skip.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        // The picker's result is read only after its back key, so back is what ends the selection
        // here.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void doorStationPushIsSwitchedOffAndOn() {
        int door = PlayTestSupport.storeDoorStation();
        DevicePushActivity page = Pages.build(DevicePushActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.device_listview);
        // The stored door station must be the list's only data row.
        assertEquals(1, rows(list, R.id.device_push_desc).size());

        // The first pass switches push off, since the switch starts selected, and the second
        // switches it back on. Each pass checks the stored subscribe flag (0 or 1) and whether
        // CallNoAnswered is in the door station's MobilePushNotificationCfg.
        for (boolean on : new boolean[]{false, true}) {
            // The row is rebuilt on each pass so its switch reflects the latest adapter state.
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals(!on, row.findViewById(R.id.device_push_switch).isSelected());
            tap(row.findViewById(R.id.device_push_switch));
            settle(10);
            assertEquals(on ? 1 : 0, ((DoorDevice) DeviceDbManager.getInstance().getDeviceById(door)).getSubscribe());
            assertEquals(on, deviceConfig(DeviceTestSupport.DOOR_STATION, "MobilePushNotificationCfg").contains("CallNoAnswered"));
        }
    }

    /** The first opening of the device push list asks to push again; its confirm is taken. */
    @Test
    public void theRepushPromptIsConfirmed() {
        PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 1);
        DevicePushActivity page = Pages.build(DevicePushActivity.class).setup().get();
        // The prompt shows only after the page's startup work, hence the settle before the latest
        // dialog is taken.
        settle(5);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        tap(prompt.findViewById(R.id.common_alertdialog_confirm));
        assertFalse(prompt.isShowing());
        // Confirming records push agreement in AppPreferences for this context.
        assertTrue(AppPreferences.isPushAgreed(page));
    }

    @Test
    public void recorderEventTypesAndChannelsAreSavedAndReadBack() {
        List<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 2);
        int id = DBHelper.getInstance().getSequenceValue("devices");
        // as the device push list opens it for a recorder with two alarm inputs
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushConfigActivity.class)
                .putExtra("deviceId", id).putExtra("isDirectVTO", false).putExtra("alarmInCount", 2);
        PushConfigActivity page = Pages.build(PushConfigActivity.class, intent).setup().get();
        // Push is switched on first; switch_open_layout, checked below, must then be shown.
        tap(page.findViewById(R.id.push_config_enable_img));
        settle(10);
        ListView list = (ListView) page.findViewById(R.id.common_list);
        assertTrue(page.findViewById(R.id.switch_open_layout).isShown());

        // nothing chosen yet: saving says so
        tap(page.findViewById(R.id.title_right_image));
        assertEquals(page.getString(R.string.push_no_data), ShadowToast.getTextOfLatestToast());

        // motion detection (a page of its types) on the second channel, the first alarm input
        String motion = page.getResources().getStringArray(R.array.push_type)[0];
        tapRow(list, R.id.device_item_desc, motion);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(PushSelectActivity.class.getName(), started.getComponent().getClassName());
        PushSelectActivity types = Pages.build(PushSelectActivity.class, started).setup().get();
        tapRow((ListView) types.findViewById(R.id.list), R.id.device_item_desc, page.getString(R.string.push_type_vedio_motion));
        // Position 1 in the channel picker is the second stored channel, the one checked as
        // channels.get(1) below.
        pick(types, 1);
        // Back on the types page produces its result, which is then handed to the config page by
        // hand, as pick does.
        types.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(page).receiveResult(started, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        String alarmInput = page.getResources().getStringArray(R.array.push_type)[3];
        tapRow(list, R.id.device_item_desc, alarmInput);
        // Position 0 is the first alarm input, which is saved against channels.get(0) as
        // AlarmLocal.
        pick(page, 0);

        tap(page.findViewById(R.id.title_right_image));
        settle(10);
        assertTrue(page.isFinishing());
        List<PushItem> saved = PushDao.getInstance().findByDeviceId(id);
        // Exactly two push items: one for the motion choice and one for the alarm input.
        assertEquals(2, saved.size());
        assertTrue(PushDao.getInstance().findByChannelAndType(channels.get(1), "VideoMotion") != null);
        assertTrue(PushDao.getInstance().findByChannelAndType(channels.get(0), "AlarmLocal") != null);
        String onDevice = deviceConfig(DeviceTestSupport.RECORDER, "MobilePushNotification");
        assertTrue(onDevice, onDevice.contains("VideoMotion") && onDevice.contains("AlarmLocal"));

        // opened again, the page shows what was saved
        PushConfigActivity again = Pages.build(PushConfigActivity.class, intent).setup().get();
        settle(10);
        ListView shown = (ListView) again.findViewById(R.id.common_list);
        assertTrue(again.findViewById(R.id.push_config_enable_img).isSelected());
        // The alarm input row's state text is its label plus " 01", the first input numbered from
        // one in two digits.
        assertEquals(alarmInput + " 01", rows(shown, R.id.device_state).get(rows(shown, R.id.device_item_desc).indexOf(alarmInput)));
        tapRow(shown, R.id.device_item_desc, motion);
        PushSelectActivity motionTypes = Pages.build(PushSelectActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        ListView typeRows = (ListView) motionTypes.findViewById(R.id.list);
        // The motion type row's state text is now the name of the second stored channel.
        assertEquals(ChannelManager.getInstance().getChannelById(channels.get(1)).getName(), rows(typeRows, R.id.device_state).get(rows(typeRows, R.id.device_item_desc).indexOf(page.getString(R.string.push_type_vedio_motion))));
    }

    @Test
    public void cloudCameraMotionPushIsSavedInTheCloudAndReadBack() throws Exception {
        CloudServer server = CloudTestSupport.startServer();
        try {
            server.state().registerAccount("ella@example.com", "pw");
            CloudTestSupport.logIn("ella@example.com", "pw");
            CloudState.Device camera = server.state().registerDevice("SN-C", "", "IPC", 2);
            camera.owner = "ella@example.com";
            Context context = RuntimeEnvironment.getApplication();
            // The device list task must yield 20000 within 20 seconds before the camera can be
            // looked up in DeviceDao.
            assertEquals(20000, (int) new DeviceListTask(context, "ella@example.com", "pw", null).execute().get(20, TimeUnit.SECONDS));
            DeviceEntity entity = DeviceDao.getInstance(context, "ella@example.com").getDeviceBySN("SN-C");
            // as the device push list opens it for a cloud camera
            Intent intent = new Intent(context, PushCloudConfigActivity.class).putExtra("deviceId", entity.getId() + 1000000);
            PushCloudConfigActivity page = Pages.build(PushCloudConfigActivity.class, intent).setup().get();
            tap(page.findViewById(R.id.push_config_enable_img));
            ListView list = (ListView) page.findViewById(R.id.common_list);
            String motion = page.getString(R.string.push_type_vedio_motion);
            tapRow(list, R.id.device_item_desc, motion);
            // Position 1 is the camera's second channel.
            pick(page, 1);
            tap(page.findViewById(R.id.title_right_image));
            // Twenty rounds, twice the usual, give the save time to reach the cloud server.
            settle(20);

            assertTrue(page.isFinishing());
            // the cloud keeps motion detection on for the second channel only
            assertEquals("on", camera.channelAbilities.get(1).values().iterator().next());
            assertEquals("off", camera.channelAbilities.get(0).values().iterator().next());
            // opened again, the page shows the camera's second channel chosen
            PushCloudConfigActivity again = Pages.build(PushCloudConfigActivity.class, intent).setup().get();
            assertTrue(again.findViewById(R.id.push_config_enable_img).isSelected());
            ListView shown = (ListView) again.findViewById(R.id.common_list);
            // Compares against the first page's list, whose adapter still holds the state text
            // shown after the pick.
            assertEquals(rows(list, R.id.device_state).get(0), rows(shown, R.id.device_state).get(0));
        } finally {
            server.stop();
        }
    }
}
