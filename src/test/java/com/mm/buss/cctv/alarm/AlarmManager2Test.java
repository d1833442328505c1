/*
 * Checks the alarm-input settings of a simulated recorder through the AlarmManager2 singleton. A
 * config is set on channel 1 and queried back, with the recorder's input and output counts, and a
 * query on channel 4 is refused. Results come to a listener that setUp installs on the singleton;
 * tasks run inline but post their results to the main looper, so each call is followed by
 * finishTasks before its result is checked.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.lorvirio.db.Device;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Local alarm of a recorder's alarm input: its state (how many inputs and outputs) and its config
 * as set; an input the recorder does not have is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmManager2Test {
    /**
     * Starts at -99 so a result left unset can never pass for 0, which is success.
     */
    private int result = -99;
    private int inputs;
    private int outputs;
    private CFG_ALARMIN_INFO read;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        // The singleton keeps one listener, so each setUp replaces it and points it at this test
        // instance's fields.
        AlarmManager2.getInstance().setListener(new AlarmManager2.Listener() {
            @Override
            public void onSetFinished(int errorCode) {
                result = errorCode;
            }

            @Override
            public void onQueryFinished(int errorCode, LoginHandle handle, Integer ioState1, Integer ioState2,
                                        CFG_ALARMIN_INFO alarmInfo) {
                result = errorCode;
                // The counts come as Integer objects and are unboxed into int here, so a null
                // count would throw at this line.
                inputs = ioState1;
                outputs = ioState2;
                read = alarmInfo;
            }
        });
    }

    @Test
    public void alarmInputSetIsQueriedBackWithTheDeviceIoCounts() {
        Device recorder = DeviceTestSupport.device(211, DeviceTestSupport.RECORDER, "admin", "admin123");
        CFG_ALARMIN_INFO alarm = new CFG_ALARMIN_INFO();
        alarm.nChannelID = 1;
        alarm.bEnable = true;
        alarm.nAlarmType = 1;
        // The set goes to channel 1, and the query below reads the same channel back.
        AlarmManager2.getInstance().setIoState(recorder, 1, alarm);
        // Without this call the posted result would not reach the listener, and result would still
        // be -99.
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);

        AlarmManager2.getInstance().queryIoState(recorder, 1);
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        // The simulated recorder reports four alarm inputs and two alarm outputs.
        assertEquals(4, inputs);
        assertEquals(2, outputs);
        assertTrue(read.bEnable);
        assertEquals(1, read.nAlarmType);
    }

    @Test
    public void inputTheRecorderDoesNotHaveIsRefused() {
        // A separate device id (212) is used, and channel 4 is asked for on a recorder that
        // reports four inputs.
        AlarmManager2.getInstance().queryIoState(
                DeviceTestSupport.device(212, DeviceTestSupport.RECORDER, "admin", "admin123"), 4);
        DeviceTestSupport.finishTasks();

        // Only a non-zero error code is required, not any particular value.
        assertNotEquals(0, result);
    }
}
