package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.lorvirio.db.Device;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigurator;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceManagerTest;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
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

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PlayTestSupport.freshTaps();
    }

    /** The settings menu of a stored device, opened as its row in the device list opens it. */
    public static DeviceFunctionActivity menuOf(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionActivity.class).putExtra("device", device);
        DeviceFunctionActivity menu = Robolectric.buildActivity(DeviceFunctionActivity.class, intent).setup().get();
        PlayTestSupport.idle(100);
        return menu;
    }

    /** The screen that the last tap on from started (waiting for work off the main thread), set up. */
    public static <A extends Activity> A opened(Activity from, Class<A> type) {
        final Intent[] started = new Intent[1];
        DeviceManagerTest.waitFor(type.getSimpleName() + " started", () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    public static void returnResult(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult() == null
                ? to.getIntent() : to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Taps the last row of the list that shows the text (a group's item after the group). */
    public static void tapRow(ListView list, String text) {
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowShows(row, text)) {
                list.performItemClick(row, i, i);
                PlayTestSupport.idle(600);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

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

    /** The remote configuration list of the stored device, its capabilities read. */
    private static TeleConfigListActivity remoteConfig(Device device) {
        DeviceFunctionActivity menu = menuOf(device);
        menu.findViewById(R.id.device_function_cloud_remote_config).performClick();
        TeleConfigListActivity list = opened(menu, TeleConfigListActivity.class);
        DeviceManagerTest.waitFor("the device's capabilities", () -> list.getListView().getAdapter().getCount() > 0);
        return list;
    }

    /** Opens a group's item and picks the channel (index) in the chooser it opens. */
    private static void chooseChannel(TeleConfigListActivity list, String group, String item, int channel) {
        tapRow(list.getListView(), group);
        tapRow(list.getListView(), item);
        ChannelChooseActivity chooser = opened(list, ChannelChooseActivity.class);
        chooser.getListView().performItemClick(chooser.getListView().getAdapter().getView(channel, null, chooser.getListView()), channel, channel);
        chooser.findViewById(R.id.title_right_image).performClick();
        shadowOf(list).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return a.getString(id);
    }

    @Test
    public void motionDetectionOfAChannelIsSavedToTheRecorder() {
        Device recorder = DeviceManagerTest.storeRecorder("Hall NVR");
        TeleConfigListActivity list = remoteConfig(recorder);
        chooseChannel(list, text(list, R.string.remote_type_video_detect_motion), text(list, R.string.remote_type_video_detect_motion), 2);
        MotionDetectConfigActivity motion = opened(list, MotionDetectConfigActivity.class);
        boolean enabled = motion.findViewById(R.id.enable_btn).isSelected();
        motion.findViewById(R.id.motion_enable_layout).performClick();
        motion.findViewById(R.id.title_right_image).performClick();
        DeviceTestSupport.finishTasks();

        CFG_MOTION_INFO[] read = new CFG_MOTION_INFO[1];
        MotionDetectConfigurator.getInstance().queryMotionConfig(recorder, 2,
                (result, handle, alarmOut, info) -> read[0] = result == 0 ? info : null);
        DeviceTestSupport.finishTasks();
        assertNotNull(read[0]);
        assertEquals(!enabled, read[0].bEnable);
    }
}
