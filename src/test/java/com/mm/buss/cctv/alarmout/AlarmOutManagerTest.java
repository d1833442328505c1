/*
 * Tests how alarm outputs are switched and read back, and how a recorder's horns are listed,
 * through the AlarmOutManager singleton against simulated devices. setUp resets the test support
 * and installs one listener that copies callback results into fields. Each test makes a manager
 * call and then drains the queued tasks with finishTasks before the next call or assert, because
 * the fields are filled only during that drain. The listener is shared state that is replaced on
 * every setUp.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;
import com.mm.entity.AlarmHornInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Alarm outputs of a device: switched on and queried back; the horns of a recorder. */
@RunWith(RobolectricTestRunner.class)
public class AlarmOutManagerTest {
    /**
     * Starts at -99 so that an assert expecting 0 fails if onAlarmControlSet never ran.
     */
    private int setResult = -99;
    private int queryResult = -99;
    private ALARM_CONTROL[] queried;
    private ArrayList<AlarmHornInfo> horns;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        // Only three of the six callbacks record anything; trigger-mode and external-output
        // results are dropped.
        AlarmOutManager.getInstance().setListener(new AlarmOutManager.AlarmOutListener() {
            @Override
            public void onAlarmControlQueried(int errorCode, ALARM_CONTROL[] controls) {
                queryResult = errorCode;
                queried = controls;
            }

            @Override
            public void onTriggerModeQueried(int errorCode, TRIGGER_MODE_CONTROL[] modes) {
            }

            @Override
            public void onExAlarmOutputQueried(int errorCode, ArrayList<AlarmboxAlarmOutInfo> outputs) {
            }

            @Override
            public void onAlarmHornQueried(int errorCode, ArrayList<AlarmHornInfo> infos) {
                horns = infos;
            }

            @Override
            public void onAlarmControlSet(int errorCode, ALARM_CONTROL[] controls) {
                setResult = errorCode;
            }

            @Override
            public void onTriggerModeSet(int errorCode, TRIGGER_MODE_CONTROL[] modes) {
            }
        });
    }

    /**
     * Builds a one-element array with index and state narrowed to short; for example, output(1, 1)
     * gives index 1 and state 1.
     */
    private static ALARM_CONTROL[] output(int index, int state) {
        ALARM_CONTROL control = new ALARM_CONTROL();
        control.index = (short) index;
        control.state = (short) state;
        return new ALARM_CONTROL[]{control};
    }

    @Test
    public void outputSwitchedOnIsQueriedOn() {
        Device recorder = DeviceTestSupport.device(41, DeviceTestSupport.RECORDER, "admin", "admin123");
        // the simulated recorder keeps its outputs through the run: output 0 off, as an earlier test may have left it
        AlarmOutManager.getInstance().setAlarmControl(recorder, output(0, 0));
        // Draining here makes the reset of output 0 complete before output 1 is switched, so the
        // later query sees both writes in that order.
        DeviceTestSupport.finishTasks();

        AlarmOutManager.getInstance().setAlarmControl(recorder, output(1, 1));
        DeviceTestSupport.finishTasks();
        AlarmOutManager.getInstance().queryAlarmControl(recorder);
        DeviceTestSupport.finishTasks();

        assertEquals(0, setResult);
        assertEquals(0, queryResult);
        // The query returns both outputs, so queried[0] is the one reset to 0 and queried[1] the
        // one switched to 1.
        assertEquals(2, queried.length);
        assertEquals(0, queried[0].state);
        assertEquals(1, queried[1].state);
    }

    @Test
    public void outputTheDeviceDoesNotHaveIsRefused() {
        AlarmOutManager.getInstance().setAlarmControl(
                DeviceTestSupport.device(42, DeviceTestSupport.CAMERA, "admin", "admin123"), output(3, 1));
        DeviceTestSupport.finishTasks();

        // Only a nonzero code is required here; no exact refusal code is fixed.
        assertNotEquals(0, setResult);
    }

    @Test
    public void recorderHornIsListedUnderItsChannel() {
        Device recorder = DeviceTestSupport.device(43, DeviceTestSupport.RECORDER, "admin", "admin123");
        // Channel count 8 is set before the query, and the horn is expected on channel 0.
        recorder.setChannelCount(8);

        AlarmOutManager.getInstance().queryAlarmHorns(recorder, "Horn ");
        DeviceTestSupport.finishTasks();

        assertEquals(1, horns.size());
        assertEquals(0, horns.get(0).getChannel());
        // The prefix passed in is joined with a two-digit number: "Horn " and channel 0 give "Horn
        // 01".
        assertEquals("Horn 01", horns.get(0).getName());
    }
}
