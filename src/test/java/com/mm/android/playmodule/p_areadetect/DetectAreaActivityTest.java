/*
 * Opens the motion settings of a stored recorder's second channel, using the config just read from
 * the device, and goes on to the area screen. It draws the upper-left quarter of the grid over the
 * playing picture, saves it and reads the config back. nextStarted polls for the activity a tap
 * starts and checks its class; drag sends a down, two moves and an up along a straight line. The
 * order matters: the area's result is handed back to the settings screen before its save, and the
 * read-back follows the device tasks finishing.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.lorreno.common.play.PlayManager;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.direct.cctv.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigurator;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.buss.DeviceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The motion-detection area, as the device's motion settings open it: the area screen shows the
 * channel's live picture under the grid; cells drawn over it are saved with the settings and the
 * device then reports that region.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectAreaActivityTest {
    @Rule
    public final Pages pages = new Pages();

    private static Intent nextStarted(Class<? extends Activity> type) throws InterruptedException {
        Intent started = null;
        // routes run their interceptors on ARouter's pool, then start on the main thread
        for (int i = 0; i < 40 && started == null; i++) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(25);
                PlayTestSupport.idle(100);
            }
        }
        assertNotNull(type.getSimpleName() + " started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * All four events share the down time t and are 50 ms apart, with a middle move at the
     * midpoint of the line.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void theAreaDrawnOnTheLivePictureIsSavedToTheDevice() throws Exception {
        DeviceTestSupport.setUp();
        ArrayList<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 4);
        // The device id is read from the first stored channel, and every later query and extra
        // uses it.
        int deviceId = ChannelManager.getInstance().getChannelById(channels.get(0)).getDeviceId();

        // the motion settings of channel 2, opened as the device's remote settings list opens them
        // (with the motion config just read from the device)
        CFG_MOTION_INFO[] current = new CFG_MOTION_INFO[1];
        // The callback keeps the info only on result 0, so a failed query leaves null and fails
        // the next assertion.
        MotionDetectConfigurator.getInstance().queryMotionConfig(DeviceDbManager.getInstance().getDeviceById3(deviceId), 1,
                (result, handle, alarmOut, info) -> current[0] = result == 0 ? info : null);
        // Runs the queued device work so the callback has fired before current[0] is checked.
        DeviceTestSupport.finishTasks();
        assertNotNull(current[0]);
        // Channel index 1 is the second channel, the same one the query above read.
        current[0].nChannelID = 1;
        Intent motionIntent = new Intent(RuntimeEnvironment.getApplication(), MotionDetectConfigActivity.class)
                .putExtra("deviceId", deviceId).putExtra("motionDetect", current[0]).putExtra("alarmout_channel", 2);
        MotionDetectConfigActivity motionSettings = Pages.build(MotionDetectConfigActivity.class, motionIntent).setup().get();
        motionSettings.findViewById(R.id.region_layout).performClick();
        Intent areaIntent = nextStarted(DetectAreaActivity.class);
        DetectAreaActivity area = Pages.build(DetectAreaActivity.class, areaIntent).setup().get();
        // Gives the live picture three seconds of idling to reach playing.
        PlayTestSupport.idle(3000);
        assertEquals(PlayManager.STATUS_PLAYING, ((PlayWindow) area.findViewById(R.id.play_window)).getPlayerStatus(0));

        // the upper-left quarter of the 22 x 18 grid is drawn, then saved
        View grid = area.findViewById(R.id.motion_areaView);
        assertTrue(grid.getWidth() > 0);
        // On 22 x 18 cells, ending 1 px short of the middle keeps the end in column 10 and row 8.
        // So rows 0 to 8 and columns 0 to 10 are selected.
        drag(grid, 1, 1, grid.getWidth() / 2f - 1, grid.getHeight() / 2f - 1);
        area.findViewById(R.id.motion_area_setting_save_btn).performClick();
        assertTrue(area.isFinishing());
        // The area's result code and intent are delivered to the settings screen here, before its
        // save button is pressed.
        shadowOf(motionSettings).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        motionSettings.findViewById(R.id.title_right_image).performClick();
        DeviceTestSupport.finishTasks();

        CFG_MOTION_INFO[] read = new CFG_MOTION_INFO[1];
        MotionDetectConfigurator.getInstance().queryMotionConfig(DeviceDbManager.getInstance().getDeviceById3(deviceId), 1,
                (result, handle, alarmOut, info) -> read[0] = result == 0 ? info : null);
        DeviceTestSupport.finishTasks();
        assertNotNull(read[0]);
        // The device answers in either layout. abDetectRegion selects the first region's cells;
        // otherwise the flat byRegion array is used, indexed row then column.
        byte[][] region = read[0].abDetectRegion ? read[0].stuRegion[0].byRegion : read[0].byRegion;
        // The corners of the drawn quarter are set, while the cell just past it at row 9, column
        // 11 and the grid's far corner are not.
        assertEquals(1, region[0][0]);
        assertEquals(1, region[8][10]);
        assertEquals(0, region[9][11]);
        assertEquals(0, region[17][21]);
    }
}
