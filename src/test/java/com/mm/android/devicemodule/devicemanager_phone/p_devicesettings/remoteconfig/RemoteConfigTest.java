/*
 * Robolectric tests that drive the device settings menu's remote configuration screens end to end.
 * Each test stores a recorder or camera, opens its menu and the remote configuration list, taps a
 * group row and then an item row, picks a channel and changes a setting. It then saves and opens a
 * fresh list to check that the device reports the new value. The static helpers chain in that
 * order: stored makes the device, menuOf and remoteConfig open the screens, tapRow and choose act
 * on lists, and save confirms and drains device tasks. Robolectric only records a started
 * activity, so opened builds each screen from the recorded intent and returnResult hands a
 * finished screen's result back by hand.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.Device;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin.AlarmboxInActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet.AlarmNetActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir.LightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanSettingActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.buss.cctv.record.RecordTaskManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote configuration of a recorder and a camera, from the device's settings menu: the menu's
 * groups open, an item asks for the channel, its screen shows what the device holds, and what is
 * saved there the device reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Rule instance of Pages, whose static build creates every screen these tests open.
     */
    @Rule
    public final Pages pages = new Pages();

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        // the list's tap guard may still hold a tap of an earlier test (the test clock starts again)
        ClickUtils.checkInterval(0);
        PlayTestSupport.freshTaps();
    }

    /** The settings menu of a stored device, opened as its row in the device list opens it. */
    public static DeviceFunctionActivity menuOf(Device device) {
        // The device travels as the "device" extra, the same way a device list row passes it to
        // the menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionActivity.class).putExtra("device", device);
        DeviceFunctionActivity menu = Pages.build(DeviceFunctionActivity.class, intent).setup().get();
        // Lets work the menu posts while it is created run before callers start tapping it.
        PlayTestSupport.idle(100);
        return menu;
    }

    /** The screen that the last tap on from started (waiting for work off the main thread), set up. */
    public static <A extends Activity> A opened(Activity from, Class<A> type) {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the found intent out.
        final Intent[] started = new Intent[1];
        // Polls until the shadow reports a started intent; getNextStartedActivity takes it off the
        // queue, so each started screen can be picked up only once.
        DeviceManagerTest.waitFor(type.getSimpleName() + " started", () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        // Fails early when the tap started a different screen, for example a chooser where the
        // item screen was expected.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The activity is built from the recorded intent so that its extras, such as the chosen
        // channel, reach it.
        return Pages.build(type, started[0]).setup().get();
    }

    /** Hands the result of a screen that finished back to the screen that started it for one. */
    public static void returnResult(Activity from, Activity to) {
        // Only a finishing screen has settled its result, so a save tap that the screen refused
        // fails here instead of passing on an empty result.
        assertTrue(to.isFinishing());
        // The request intent lets the shadow find the request code that from used, so from's
        // onActivityResult gets the matching call.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Taps the last row of the list that shows the text (a group's item after the group). */
    public static void tapRow(ListView list, String text) {
        // Walks from the bottom because a group header and its item can share a text (motion
        // detection uses remote_type_video_detect_motion for both); the later row is the item
        // under the expanded group.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            // A null convertView makes the adapter build a fresh row view that is only inspected,
            // not attached.
            View row = list.getAdapter().getView(i, null, list);
            if (rowShows(row, text)) {
                // The index is passed as both the position and the id.
                list.performItemClick(row, i, i);
                // Gives the expansion, or the screen the tap starts, time to settle before the
                // next tap.
                PlayTestSupport.idle(600);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search of a row's views for a visible TextView whose text matches exactly;
     * hidden labels never match.
     */
    private static boolean rowShows(View v, String text) {
        if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE
                && text.equals(((android.widget.TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (rowShows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A device of the device SDK stand-in (port) stored as the app stores an added one, with its channels. */
    public static Device stored(int port, int channels) {
        // storeDevice returns the stored channel ids; the first one leads to its device id, and
        // the device is read back from the database as the app stores it.
        int channel = PlayTestSupport.storeDevice(port, channels).get(0);
        return DeviceDbManager.getInstance().getDeviceById3(ChannelManager.getInstance().getChannelById(channel).getDeviceId());
    }

    /** The remote configuration list of the stored device, its capabilities read. */
    private static TeleConfigListActivity remoteConfig(Device device) {
        DeviceFunctionActivity menu = menuOf(device);
        menu.findViewById(R.id.device_function_cloud_remote_config).performClick();
        TeleConfigListActivity list = opened(menu, TeleConfigListActivity.class);
        // The list fills only after the device's capabilities are read off the main thread;
        // without this wait tapRow would search an empty list.
        DeviceManagerTest.waitFor("the device's capabilities", () -> list.getListView().getAdapter().getCount() > 0);
        return list;
    }

    /** Picks the row (index) in a chooser started by from, and hands the choice back. */
    public static void choose(Activity from, int row, boolean save) {
        // row is zero-based: the motion test passes 2 and the screen then shows "cam 03".
        Activity chooser = opened(from, ChannelChooseActivity.class);
        ListView rows = ((android.app.ListActivity) chooser).getListView();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // Only with save set is the chooser's title confirm tapped; returnResult asserts the
        // chooser is finishing, so without save the row tap itself must finish it.
        if (save) {
            chooser.findViewById(R.id.title_right_image).performClick();
        }
        returnResult(from, chooser);
    }

    /** The screen of a group's item in a fresh remote configuration list, for the channel (index) chosen. */
    private static <A extends Activity> A item(Device device, int group, int item, int channel, Class<A> screen) {
        // Every call opens a fresh menu and list, so a screen opened again reads the device's
        // state once more.
        TeleConfigListActivity list = remoteConfig(device);
        tapRow(list.getListView(), list.getString(group));
        tapRow(list.getListView(), list.getString(item));
        // A negative channel skips the chooser, for items that open straight away, as on the
        // one-channel camera or the account item.
        if (channel >= 0) {
            choose(list, channel, true);
        }
        // The item screen is the one the list started after the channel choice came back to it.
        return opened(list, screen);
    }

    /**
     * Saves with the title's right image, then runs the queued device tasks so the write has
     * reached the device before anything is read.
     */
    private static void save(Activity screen) {
        screen.findViewById(R.id.title_right_image).performClick();
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void motionDetectionOfAChannelIsSavedToTheRecorder() {
        Device recorder = stored(DeviceTestSupport.RECORDER, 8);
        MotionDetectConfigActivity motion = item(recorder, R.string.remote_type_video_detect_motion,
                R.string.remote_type_video_detect_motion, 2, MotionDetectConfigActivity.class);
        assertEquals("cam 03", ((TextView) motion.findViewById(R.id.channel_choose_text)).getText().toString());
        // The current state is read rather than assumed and then toggled, so the test holds
        // whatever the recorder starts with; the reopened screen must show the opposite.
        boolean enabled = motion.findViewById(R.id.enable_btn).isSelected();
        motion.findViewById(R.id.motion_enable_layout).performClick();
        save(motion);

        motion = item(recorder, R.string.remote_type_video_detect_motion, R.string.remote_type_video_detect_motion, 2,
                MotionDetectConfigActivity.class);
        assertEquals(!enabled, motion.findViewById(R.id.enable_btn).isSelected());
    }

    @Test
    public void tamperOfAChannelIsSavedToTheRecorder() {
        Device recorder = stored(DeviceTestSupport.RECORDER, 8);
        // Tamper is the blind-detect item inside the motion detection group, here on channel index
        // 1.
        BlindDetectConfigActivity tamper = item(recorder, R.string.remote_type_video_detect_motion,
                R.string.remote_type_video_detect_blind, 1, BlindDetectConfigActivity.class);
        boolean enabled = tamper.findViewById(R.id.enable_btn).isSelected();
        tamper.findViewById(R.id.blind_enable_layout).performClick();
        save(tamper);

        tamper = item(recorder, R.string.remote_type_video_detect_motion, R.string.remote_type_video_detect_blind, 1,
                BlindDetectConfigActivity.class);
        assertEquals(!enabled, tamper.findViewById(R.id.enable_btn).isSelected());
    }

    @Test
    public void alarmInputAndNetworkAlarmAreSavedToTheRecorder() {
        Device recorder = stored(DeviceTestSupport.RECORDER, 8);
        AlarmMotionActivity input = item(recorder, R.string.remote_alarm_in, R.string.remote_type_alarm_local, 3,
                AlarmMotionActivity.class);
        boolean inputOn = input.findViewById(R.id.alarm_startup).isSelected();
        input.findViewById(R.id.alarm_startup_layout).performClick();
        save(input);
        // The network alarm is saved right after the local input on another channel, and both are
        // read back afterwards, so neither save undoes the other.
        AlarmNetActivity net = item(recorder, R.string.remote_alarm_in, R.string.remote_type_alarm_network, 1,
                AlarmNetActivity.class);
        boolean netOn = net.findViewById(R.id.alarm_startup).isSelected();
        net.findViewById(R.id.alarm_startup_layout).performClick();
        save(net);

        input = item(recorder, R.string.remote_alarm_in, R.string.remote_type_alarm_local, 3, AlarmMotionActivity.class);
        assertEquals(!inputOn, input.findViewById(R.id.alarm_startup).isSelected());
        net = item(recorder, R.string.remote_alarm_in, R.string.remote_type_alarm_network, 1, AlarmNetActivity.class);
        assertEquals(!netOn, net.findViewById(R.id.alarm_startup).isSelected());
    }

    @Test
    public void recordPlanOfAChannelIsSavedToTheRecorder() {
        Device recorder = stored(DeviceTestSupport.RECORDER, 8);
        RecordPlanConfigActivity plan = item(recorder, R.string.remote_record, R.string.remote_type_storage_time, 4,
                RecordPlanConfigActivity.class);
        // On the plan screen the title's right image opens the period settings rather than saving.
        plan.findViewById(R.id.title_right_image).performClick();
        RecordPlanSettingActivity setting = opened(plan, RecordPlanSettingActivity.class);
        // the first period of Sunday records on motion too
        setting.findViewById(R.id.time1_motion).performClick();
        save(setting);

        // The plan is read straight from RecordTaskManager instead of through a screen; the
        // callback fills the array, and finishTasks runs the read before the asserts.
        CFG_RECORD_INFO[] read = new CFG_RECORD_INFO[1];
        RecordTaskManager.getInstance().getRecord(recorder, 4, (result, info) -> read[0] = info);
        DeviceTestSupport.finishTasks();
        assertEquals(0x05, read[0].stuTimeSection[0][0].dwRecordMask);
        // The first section of row 1, which the tap did not touch, still holds 0x04 while the
        // tapped section reads 0x05.
        assertEquals(0x04, read[0].stuTimeSection[1][0].dwRecordMask);
    }

    @Test
    public void encodeFrameRateIsSavedToTheRecorder() {
        Device recorder = stored(DeviceTestSupport.RECORDER, 8);
        ChannelConfigActivity encode = item(recorder, R.string.remote_chn_chose, R.string.remote_type_encode, 5,
                ChannelConfigActivity.class);
        // the sub stream first
        assertEquals("15", ((TextView) encode.findViewById(R.id.framerate_text)).getText().toString());
        // frameRate also drains tasks and clears toasts, so the save's toast is the only one
        // checked next.
        frameRate(encode, "10");
        save(encode);
        // A good save shows the success toast and leaves no dialog showing.
        assertSavedWithItsMessage(encode);

        // a blank name is refused on the page; the second save, named again, ends with its message too
        TextView name = (TextView) encode.findViewById(R.id.channel_name_text);
        String named = name.getText().toString();
        // A name of one space already counts as blank and is refused with the
        // remote_chn_chn_name_null toast.
        name.setText(" ");
        save(encode);
        assertEquals(encode.getString(R.string.remote_chn_chn_name_null), ShadowToast.getTextOfLatestToast());
        // The name is restored before the next save, otherwise that save would be refused as well.
        name.setText(named);
        frameRate(encode, "5");
        save(encode);
        assertSavedWithItsMessage(encode);

        encode = item(recorder, R.string.remote_chn_chose, R.string.remote_type_encode, 5, ChannelConfigActivity.class);
        // The reopened screen shows 5, the value of the last save, not the 10 saved before it.
        assertEquals("5", ((TextView) encode.findViewById(R.id.framerate_text)).getText().toString());
    }

    @Test
    public void theTabOfTheStreamShownKeepsThatStream() {
        Device recorder = stored(DeviceTestSupport.RECORDER, 8);
        ChannelConfigActivity encode = item(recorder, R.string.remote_chn_chose, R.string.remote_type_encode, 5,
                ChannelConfigActivity.class);
        // The sub stream is already shown when the screen opens; tapping its tab must keep the
        // same stream's frame rate of 15.
        encode.findViewById(R.id.tab_sub).performClick();
        assertTrue(encode.findViewById(R.id.tab_sub).isSelected());
        assertEquals("15", ((TextView) encode.findViewById(R.id.framerate_text)).getText().toString());
    }

    private static void frameRate(ChannelConfigActivity encode, String rate) {
        // Tapping the label opens the frame rate spinner as a separate screen.
        encode.findViewById(R.id.framerate_lable).performClick();
        Activity rates = opened(encode, CommonSpinnerActivity.class);
        ListView list = (ListView) rates.findViewById(R.id.list);
        // The row is found by its text and not by an index, because the rates offered depend on
        // what the device reports.
        int row = rowWith(list, rate);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        returnResult(encode, rates);
        // Runs the device work that the returned choice queued.
        DeviceTestSupport.finishTasks();
        // Clears earlier toasts so the next check sees only the toast of the coming save.
        ShadowToast.reset();
    }

    private static void assertSavedWithItsMessage(Activity screen) {
        assertEquals(screen.getString(R.string.common_msg_save_cfg_success), ShadowToast.getTextOfLatestToast());
        // The dialog shown while saving must have been closed once the save ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The recorder reports no flash light, so the alarm-box input's flash row is hidden; the input saves all the same. */
    @Test
    public void alarmBoxInputIsSavedToTheRecorder() {
        Device recorder = stored(DeviceTestSupport.RECORDER, 8);
        AlarmboxInActivity input = item(recorder, R.string.remote_type_alarmbox_alarm_in,
                R.string.remote_type_alarmbox_alarm_in, 1, AlarmboxInActivity.class);
        // The recorder reports no flash light, so the flash row is GONE while the input itself
        // still saves.
        assertEquals(View.GONE, input.findViewById(R.id.alarm_flashlight_layout).getVisibility());
        boolean inputOn = input.findViewById(R.id.alarm_startup).isSelected();
        boolean recordOn = input.findViewById(R.id.alarm_record).isSelected();
        input.findViewById(R.id.alarm_startup_layout).performClick();
        // Both the input switch and its record switch are toggled in one save, and both must read
        // back inverted.
        input.findViewById(R.id.alarm_record_layout).performClick();
        save(input);
        assertEquals(input.getString(R.string.common_msg_save_cfg_success), ShadowToast.getTextOfLatestToast());

        input = item(recorder, R.string.remote_type_alarmbox_alarm_in, R.string.remote_type_alarmbox_alarm_in, 1,
                AlarmboxInActivity.class);
        assertEquals(!inputOn, input.findViewById(R.id.alarm_startup).isSelected());
        assertEquals(!recordOn, input.findViewById(R.id.alarm_record).isSelected());
    }

    @Test
    public void flashlightDaysAreSavedToTheCamera() {
        Device camera = stored(DeviceTestSupport.CAMERA, 1);
        FlashlightConfigActivity light = item(camera, R.string.remote_alarm_in, R.string.remote_type_flash_light, -1,
                FlashlightConfigActivity.class);
        // The screen is switched on before days are chosen; the reopened screen must show it on.
        light.findViewById(R.id.enable_layout).performClick();
        light.findViewById(R.id.date_choose).performClick();
        Activity days = opened(light, WeekdayChooseActivity.class);
        ListView rows = ((android.app.ListActivity) days).getListView();
        // The rows are picked by position in the weekday list, and the date text must later read
        // "Mon, Fri".
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);   // Monday
        rows.performItemClick(rows.getAdapter().getView(6, null, rows), 6, 6);   // Friday
        // The weekday screen is confirmed first, so it is finishing by the time returnResult
        // checks it.
        days.findViewById(R.id.title_right_image).performClick();
        returnResult(light, days);
        save(light);

        light = item(camera, R.string.remote_alarm_in, R.string.remote_type_flash_light, -1, FlashlightConfigActivity.class);
        assertTrue(light.findViewById(R.id.enable_btn).isSelected());
        assertEquals("Mon, Fri", ((TextView) light.findViewById(R.id.date_text)).getText().toString());
    }

    @Test
    public void lightOfACoaxialCameraIsSavedToTheRecorder() {
        Device recorder = stored(DeviceTestSupport.RECORDER, 8);
        // The coaxial camera's light is an item of the recorder, here on channel index 1.
        LightConfigActivity light = item(recorder, R.string.remote_alarm_in, R.string.remote_type_alarm_light, 1,
                LightConfigActivity.class);
        boolean enabled = light.findViewById(R.id.enable_btn).isSelected();
        // This screen is toggled on enable_btn itself, unlike the others here, which are toggled
        // through their layouts.
        light.findViewById(R.id.enable_btn).performClick();
        save(light);

        light = item(recorder, R.string.remote_alarm_in, R.string.remote_type_alarm_light, 1, LightConfigActivity.class);
        assertEquals(!enabled, light.findViewById(R.id.enable_btn).isSelected());
    }

    /**
     * The device's password, changed from the list's account item: a wrong old password is
     * refused, the right one and a new one are taken by the device and stored with the device;
     * the other copy of the screen changes it back.
     */
    @Test
    public void aDevicePasswordIsChangedWithTheOldOne() {
        // A camera is stored with a known password so that both the refused and the taken changes
        // can be checked against the database.
        Device stored = DeviceTestSupport.device(0, DeviceTestSupport.CAMERA, "guest", "guest123");
        DeviceDbManager.getInstance().insertDevice(stored);
        // The sequence value read right after the insert is the id that the insert just assigned.
        int id = DBHelper.getInstance().getSequenceValue("devices");
        // a device id is new to the app: no login kept for that id by an earlier test of this run
        LoginModule.getInstance().logout(id);
        // The device is read back so the screen gets the stored record with its id.
        Device camera = DeviceDbManager.getInstance().getDeviceById3(id);
        ModifyPasswordActivity change = item(camera, R.string.remote_type_account_pwd_modify,
                R.string.remote_type_account_pwd_modify, -1, ModifyPasswordActivity.class);
        ((TextView) change.findViewById(R.id.password_old_text)).setText("guest999");
        ((TextView) change.findViewById(R.id.password_new_text)).setText("Guest-pass1");
        save(change);
        // With a wrong old password the screen stays open and the stored password is still the
        // first one.
        assertFalse(change.isFinishing());
        assertEquals("guest123", DeviceDbManager.getInstance().getDeviceById3(id).getPassWord());

        ((TextView) change.findViewById(R.id.password_old_text)).setText("guest123");
        save(change);
        // With the right old password the screen finishes and the database holds the new password.
        assertTrue(change.isFinishing());
        assertEquals("Guest-pass1", DeviceDbManager.getInstance().getDeviceById3(id).getPassWord());

        // the direct copy, with the device now logging in with its new password
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.mm.android.direct.cctv.remoteconfig.account.ModifyPasswordActivity.class).putExtra("deviceId", id);
        // The second screen class is built directly with the "deviceId" extra, bypassing the list;
        // its old password is the new one, so the device must already accept it.
        Activity back = Pages.build(com.mm.android.direct.cctv.remoteconfig.account.ModifyPasswordActivity.class,
                intent).setup().get();
        ((TextView) back.findViewById(R.id.password_old_text)).setText("Guest-pass1");
        ((TextView) back.findViewById(R.id.password_new_text)).setText("guest123");
        save(back);
        assertTrue(back.isFinishing());
        // The stored password is back at its first value after the second screen saved.
        assertEquals("guest123", DeviceDbManager.getInstance().getDeviceById3(id).getPassWord());
    }

    /**
     * Searches from the top and returns the first matching row index, failing the test when no row
     * shows the text.
     */
    private static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowShows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
