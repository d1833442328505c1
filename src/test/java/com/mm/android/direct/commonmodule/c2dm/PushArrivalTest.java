/*
 * Feeds push messages into ReceivePushMsgService as started-service intents with a "msg" extra,
 * then checks what the service leaves behind. That means entries in the "pushMessage" or
 * "door_pushMessages" preferences, rows in the message table, notifications in the shadow
 * NotificationManager, and the intents those notifications carry. A message's second "::" field
 * names its device: a local device's uid, or in the cloud case the device's serial. Most tests
 * therefore first store a device and give it the uid they then send; the message with an unmatched
 * uid leaves no trace. A tap is imitated by building the activity from a notification's saved
 * pending intent, and background delivery by setting process importance on the shadow
 * ActivityManager.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;
import com.lorvirio.db.PushDao;
import com.lorvirio.db.PushItem;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.push.PushCenterFragment;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cctv.push.PushFragment;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.session.ProviderLocator;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.buss.DeviceTestSupport;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push arriving (the Firebase stand-in hands it to ReceivePushMsgService) for a device of the
 * app whose push was subscribed: it is stored, its notification is shown, and tapping the
 * notification opens its page; a push naming no device of the app is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushArrivalTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * The application context serves for the service intents, the shared preferences and the
     * system services alike.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * create() followed by startCommand(0, 1) runs the service's handling on the test thread.
     * Whatever it stores or notifies synchronously is visible once push returns.
     */
    private void push(String msg) {
        Intent intent = new Intent(app, ReceivePushMsgService.class).putExtra("msg", msg);
        Robolectric.buildService(ReceivePushMsgService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Every notification posted so far, read from the shadow rather than a real status bar.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The device stored with the push id that its subscription gave it; its id. */
    private static int subscribed(Device device, String uid) {
        device.setUid(uid);
        // The uid must be persisted; the service looks the device up in the store, not in this
        // object.
        DeviceDbManager.getInstance().updateDevice(device);
        return device.getId();
    }

    /** Taps the notification: the main screen opens with its intent. */
    private static CCTVMainActivity tap(Notification notification) {
        // getSavedIntent reads what the pending intent would start without firing it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class, intent).setup().get();
        // Idling lets the main screen commit the fragment chosen from the intent.
        PlayTestSupport.idle(500);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The fragment itself is the failure message, so a wrong page names itself.
        assertTrue(String.valueOf(shown), shown instanceof PushCenterFragment);
        return main;
    }

    @Test
    public void cameraPushIsStoredShownAndOpensItsEvent() {
        // The first element of the list returned by storeDevice is used as the channel in the push
        // record below.
        int channel = PlayTestSupport.storeDevice(DeviceTestSupport.CAMERA, 1).get(0);
        // The latest value of the "devices" sequence is taken as the id of the device just stored.
        int id = subscribed(DeviceDbManager.getInstance().getDeviceById3(DBHelper.getInstance().getSequenceValue("devices")), "uid-cam");
        // A local push record for this channel, device and uid, with type 2 and a time one minute
        // ahead.
        PushDao.getInstance().insert4(new PushItem(channel, id, "uid-cam", "VideoMotion", 2, System.currentTimeMillis() + 60000));

        push("sim::uid-cam::0::VideoMotion::2024-01-02 03:04:05");
        // Names a uid that no stored device has. The counts below, one stored message and one
        // notification, show that this push was dropped.
        push("sim::uid-unknown::0::VideoMotion::2024-01-02 03:05:00");

        // Slot "0" holds the first stored message. "last" equal to 1 after both pushes shows the
        // dropped one did not take a slot.
        String stored = app.getSharedPreferences("pushMessage", 0).getString("0", "");
        // The stored form carries the device's id in place of the uid. Only its leading fields are
        // checked, because more follow.
        assertTrue(stored, stored.startsWith("sim37778::" + id + "::0::VideoMotion::2024-01-02 03:04:05"));
        assertEquals(1, app.getSharedPreferences("pushMessage", 0).getInt("last", 0));
        assertEquals(1, notifications().size());
        CCTVMainActivity main = tap(notifications().get(0));
        // The main screen, opened with the notification's intent, starts PushEventsTabActivity and
        // passes on the stored message unchanged.
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(stored, event.getStringExtra("msg"));
    }

    /** A recorder's alarm box alarm (no channel subscription of its own) is shown as one. */
    @Test
    public void recorderAlarmBoxPushIsShownAsAnAlarmBoxAlarm() {
        PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 2);
        subscribed(DeviceDbManager.getInstance().getDeviceById3(DBHelper.getInstance().getSequenceValue("devices")), "uid-nvr");

        // The third field, channel 1, is a recorder channel; the event type marks it as an alarm
        // box alarm.
        push("nvr::uid-nvr::1::AlarmBoxAlarm::2024-01-02 03:04:05");

        assertTrue(app.getSharedPreferences("pushMessage", 0).getString("0", "").contains("::AlarmBoxAlarm::"));
        assertEquals(1, notifications().size());
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        // Here the push type travels as a string extra, while the cloud case below reads it as an
        // int.
        assertEquals("AlarmBoxAlarm", tapped.getStringExtra("pushType"));
    }

    /**
     * A cloud account's camera motion push with no local push record of its channel: it is shown,
     * its message made with the cloud layout's record (the channel number as id, push type 2).
     */
    @Test
    public void cloudCameraMotionPushWithoutALocalPushRecordIsShownWithTheCloudRecord() throws Exception {
        CloudServer server = CloudTestSupport.startServer();
        try {
            // The same encoded key is used for registering and logging in, and as the AES key for
            // the recorder's stored device password.
            String key = StringUtils2.encodePassword("abcd1234");
            server.state().registerAccount("motion@example.com", key);
            CloudState.Device recorder = server.state().registerDevice("SIMNVR0001", "", "NVR", 2);
            recorder.owner = "motion@example.com";
            recorder.devPwd = Easy4IpComponentApi.instance().AesEncrypt(key, "admin123");
            CloudTestSupport.logIn("motion@example.com", key);
            // The sync brings the recorder into the local store, so the push naming its serial can
            // be matched.
            CloudTestSupport.syncDevices("motion@example.com", key);

            push("nvr::SIMNVR0001::1::VideoMotion::2024-01-02 03:04:05");

            assertEquals(1, notifications().size());
            Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
            assertEquals(2, tapped.getIntExtra("pushType", 0));
            // the message as buildMessage made it (a cloud device's is not kept in "pushMessage")
            String stored = tapped.getStringExtra("msg");
            // The message is split on "::". Fields 3 to 6 are the event, the time, the channel and
            // the push type. For this push they read VideoMotion, its time, 1 and 2.
            String[] fields = stored.split("::");
            assertEquals(stored, "VideoMotion::2024-01-02 03:04:05::1::2", fields[3] + "::" + fields[4] + "::" + fields[5] + "::" + fields[6]);
        } finally {
            server.stop();
        }
    }

    /**
     * A door station's events: each is stored with the settings it carries and no others, and its
     * notification goes away when tapped.
     */
    @Test
    public void doorEventPushesAreStoredAsSentAndTheirNotificationIsCancelledByATap() {
        // storeDoorStation returns the stored station's id, which is used to load it for
        // subscribing.
        subscribed(DeviceDbManager.getInstance().getDeviceById3(PlayTestSupport.storeDoorStation()), "uid-door");

        // The text after "||" carries the event's settings. LockNum 2 appears as field 10 of the
        // stored record.
        push("door::uid-door::0::VideoMotion::2024-01-02 03:04:05::||{\"EventDetail\":{\"LockNum\":2}}");
        push("door::uid-door::0::VideoMotion::2024-01-02 03:05:05");

        String[] first = app.getSharedPreferences("door_pushMessages", 0).getString("0", "").split("::");
        String[] second = app.getSharedPreferences("door_pushMessages", 0).getString("1", "").split("::");
        assertEquals("2", first[10]);
        // The second push carries no settings, so its record stops at 9 fields rather than gaining
        // defaults.
        assertEquals(9, second.length);
        // Both events are stored, yet only one notification remains in the manager.
        assertEquals(1, notifications().size());
        // FLAG_AUTO_CANCEL is what makes a tap remove the notification.
        assertTrue((notifications().get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void doorCallPushIsStoredAndOpensTheCall() throws InterruptedException {
        subscribed(DeviceDbManager.getInstance().getDeviceById3(PlayTestSupport.storeDoorStation()), "uid-door");

        // The sixth field, call7, is the call's id and must survive into the stored record and the
        // call page's message.
        push("door::uid-door::0::CallNoAnswered::2024-01-02 03:04:05::call7");

        String stored = app.getSharedPreferences("door_pushMessages", 0).getString("0", "");
        assertTrue(stored, stored.contains("::CallNoAnswered::") && stored.contains("::call7::"));
        // the call page is routed through ARouter, whose interceptors run on its own thread
        Intent call = null;
        // The call page is started from another thread, so this polls for up to 100 rounds. Each
        // round idles and sleeps 50 ms, about 5 seconds of real sleep in all, until the
        // application records a started activity.
        for (int i = 0; i < 100 && call == null; i++) {
            PlayTestSupport.idle(100);
            Thread.sleep(50);
            call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(DoorCallingActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getStringExtra("msg").contains("::call7::"));
    }

    @Test
    public void doorCallPushInTheBackgroundIsShownAndItsTapOpensTheCallBehindTheSplash() {
        subscribed(DeviceDbManager.getInstance().getDeviceById3(PlayTestSupport.storeDoorStation()), "uid-door");
        // A process list holding only this app, marked as background, makes the app appear not to
        // be in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        push("door::uid-door::0::CallNoAnswered::2024-01-02 03:04:05::call8");

        assertEquals(1, notifications().size());
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        // In the background the notification leads to SplashActivity rather than straight to the
        // call.
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        // behind the splash's check, which opens the main screen through the provider
        SplashActivity splash = Pages.build(SplashActivity.class, tapped).get();
        Bundle position = new Bundle();
        position.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(splash, position);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class, started).setup().get();
        PlayTestSupport.idle(500);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Compared by simple name because the door preview class is not referenced here.
        assertEquals("DoorPreviewFragment", shown.getClass().getSimpleName());
        assertTrue(shown.getArguments().getBoolean("NoAnswerCall"));
        assertTrue(shown.getArguments().getString("msg").contains("::call8::"));
    }

    @Test
    public void alarmHostPushIsStoredShownAndOpensTheMessages() throws Exception {
        // The alarm host is built and inserted directly. It gets the wired alarm type, the alarm
        // flag and the uid that the push names.
        Device host = DeviceTestSupport.device(0, DeviceTestSupport.ALARM_HOST, "admin", "admin123");
        host.setType(Device.TYPE_WIRED_ALARM_DEVICE);
        host.setAlarm(true);
        host.setUid("uid-host");
        DeviceDbManager.getInstance().insertDevice(host);
        // Counting first keeps the check independent of messages left by other tests.
        int before = MessageDao.getInstance().getMessageCount();

        push("host::uid-host::0::AlarmLocal::2024-01-02 03:04:05");

        assertEquals(before + 1, MessageDao.getInstance().getMessageCount());
        assertEquals(1, notifications().size());
        // The title puts the event's label before the device name, with the spacing asserted here.
        assertEquals("Alarm input    host", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // the message page opened by the tap lists the message (it loads on a background thread)
        Fragment centre = tap(notifications().get(0)).getSupportFragmentManager().findFragmentById(R.id.main_content);
        ListView list = null;
        // The list is taken from the PushFragment among the centre's child fragments. It stays
        // null if no such child exists.
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            if (f instanceof PushFragment) {
                list = (ListView) f.getView().findViewById(R.id.device_listview);
            }
        }
        // Polls for up to 20 rounds while the adapter holds only header rows, since the messages
        // load on another thread.
        for (int i = 0; i < 20 && list.getAdapter().getCount() == list.getHeaderViewsCount(); i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        // The first row after the headers is the newest message, and it names the host.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("host", ((TextView) row.findViewById(R.id.push_device)).getText().toString());
    }
}
