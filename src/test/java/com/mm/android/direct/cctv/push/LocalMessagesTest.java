/*
 * Runs the local message centre end to end. Pushes reach the app through ReceivePushMsgService as
 * a "msg" string of fields joined by "::", and the main screen opens the way the splash opens it.
 * The test then reads the message page's PushFragment list row by row. tap and settle space clicks
 * apart and wait after them, because the list reloads on a background thread and the tap guard
 * reads the wall clock. rows skips the list's headers, filter picks an entry from the title's
 * popup menu, and the door test checks the stored message in shared preferences.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;
import com.lorvirio.db.PushDao;
import com.lorvirio.db.PushItem;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local message centre (the main screen's message page: PushCenterFragment holding PushFragment)
 * on two stored pushes, a camera's and an alarm host's: listed, filtered by kind, read by a tap
 * and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMessagesTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Application context used for the push service, strings and preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test before filter uses it.
     */
    private PushCenterFragment centre;
    /**
     * Set by each test before rows reads it.
     */
    private ListView list;

    private void push(String msg) {
        Intent intent = new Intent(app, ReceivePushMsgService.class).putExtra("msg", msg);
        // A fresh service is created for each push and handed one start command, flags 0 and start
        // id 1.
        Robolectric.buildService(ReceivePushMsgService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Taps a view of the page as a user would, after a while (the rapid-tap guard reads the wall
     * clock), and lets the list's reload (a background task) come back.
     */
    private static void tap(View view) {
        settle();
        view.performClick();
        settle();
    }

    private static void settle() {
        // Ten rounds of a 55 ms sleep and a looper idle: over half a second of real time, so two
        // settles around a click put about a second of wall clock between taps.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(55);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            PlayTestSupport.idle(100);
        }
    }

    /** The rows the list shows: kind word and device. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Starts after the header views so the pull header is not read as a message.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Joined as "kind | device" so the tests can check the device with endsWith.
            rows.add(((TextView) row.findViewById(R.id.push_type_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.push_device)).getText());
        }
        return rows;
    }

    private void filter(int item) {
        tap(centre.getView().findViewById(R.id.title_filter));
        // The filter button opens a popup; the entry is clicked in the latest popup window.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    @Test
    public void storedMessagesAreListedFilteredReadAndDeleted() {
        // getSequenceValue gives the id of the device just stored; the uid set here is what the
        // camera's push names.
        int channel = PlayTestSupport.storeDevice(DeviceTestSupport.CAMERA, 1).get(0);
        Device camera = DeviceDbManager.getInstance().getDeviceById3(DBHelper.getInstance().getSequenceValue("devices"));
        camera.setUid("uid-cam");
        DeviceDbManager.getInstance().updateDevice(camera);
        // A stored push record for the camera's channel, timed a minute after now.
        PushDao.getInstance().insert4(new PushItem(channel, camera.getId(), "uid-cam", "VideoMotion", 2, System.currentTimeMillis() + 60000));
        Device host = DeviceTestSupport.device(0, DeviceTestSupport.ALARM_HOST, "admin", "admin123");
        // The host is stored as a wired alarm device with alarm on, under the uid that the second
        // push names.
        host.setType(Device.TYPE_WIRED_ALARM_DEVICE);
        host.setAlarm(true);
        host.setUid("uid-host");
        DeviceDbManager.getInstance().insertDevice(host);
        // The second field of each push is the uid of the device it belongs to.
        push("cam::uid-cam::0::VideoMotion::2024-01-02 03:04:05");
        push("host::uid-host::0::AlarmLocal::2024-01-02 03:06:05");

        // the main screen as the splash opens it, then its message page
        Bundle position = new Bundle();
        position.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(Pages.build(SplashActivity.class).get(), position);
        // The main screen is built from the intent that startMain started.
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        PlayTestSupport.idle(300);
        // This menu index lands on the message page, which the next lines find in main_content.
        main.dispatchMenuIndex(6, true);
        PlayTestSupport.idle(1000);
        centre = (PushCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        PushFragment local = null;
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            if (f instanceof PushFragment) {
                local = (PushFragment) f;
            }
        }
        list = (ListView) local.getView().findViewById(R.id.device_listview);
        // the first load runs on a background thread: wait for it as a user would
        for (int i = 0; i < 20 && rows().isEmpty(); i++) {
            settle();
        }
        // One row per push.
        assertEquals(2, rows().size());

        filter(R.id.push_camera_message);
        assertEquals(1, rows().size());
        // The camera's row names the device and its channel.
        assertTrue(rows().get(0), rows().get(0).endsWith("| sim37778 - cam 01"));
        filter(R.id.push_box_message);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0), rows().get(0).endsWith("| host"));

        // a tap reads the host's alarm
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
        // The host's message, looked up by the host's IP, is now marked checked.
        assertTrue(MessageDao.getInstance().getMessagesBySn(host.getIp()).get(0).getChecked());

        // delete this kind's messages: the list is empty, and deleting again says there is nothing
        tap(centre.getView().findViewById(R.id.title_delete));
        CommonAlertDialog confirm = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.common_alertdialog_confirm));
        assertEquals(0, rows().size());
        // With nothing shown, delete only shows the no-data toast.
        tap(centre.getView().findViewById(R.id.title_delete));
        assertEquals(app.getString(R.string.push_no_data), ShadowToast.getTextOfLatestToast());

        filter(R.id.push_all_message);
        // The camera's message is still there, so the delete took only the box's.
        assertEquals(1, rows().size());
    }

    /** A door station's alarm carrying its lock settings, read by a tap, keeps them. */
    @Test
    public void aDoorAlarmReadByATapKeepsItsSettings() {
        // storeDoorStation returns the new device's id, and the uid set here is the one the push
        // names.
        Device door = DeviceDbManager.getInstance().getDeviceById3(PlayTestSupport.storeDoorStation());
        door.setUid("uid-door");
        DeviceDbManager.getInstance().updateDevice(door);
        // After the time, this push carries one more field: "||" followed by JSON with the lock
        // settings.
        push("door::uid-door::0::ProfileAlarmTransmit::2024-01-02 03:04:05::||{\"EventDetail\":{\"SenseMethod\":\"DoorMagnetism\",\"LockNum\":2}}");
        String stored = app.getSharedPreferences("door_pushMessages", 0).getString("0", "");
        // The service stores the message under key "0" as 13 fields joined by "::".
        assertEquals(13, stored.split("::").length);

        Bundle position = new Bundle();
        position.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(Pages.build(SplashActivity.class).get(), position);
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        PlayTestSupport.idle(300);
        main.dispatchMenuIndex(6, true);
        PlayTestSupport.idle(1000);
        centre = (PushCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            if (f instanceof PushFragment) {
                list = (ListView) f.getView().findViewById(R.id.device_listview);
            }
        }
        for (int i = 0; i < 20 && rows().isEmpty(); i++) {
            settle();
        }
        assertEquals(1, rows().size());
        // The only row, right after the headers.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();

        String[] read = stored.split("::");
        // Reading sets field 7 to "1" and leaves every other field, the lock settings among them,
        // as stored.
        read[7] = "1";
        assertEquals(String.join("::", read), app.getSharedPreferences("door_pushMessages", 0).getString("0", ""));
    }
}
