/*
 * Reads and writes a channel's motion detection config through MotionTaskRunner, passing a
 * listener with each call. The query helper wraps queryMotion and drains the tasks. The set test
 * edits the struct returned by the first query, sends it back and queries again, so the asserts
 * check the values the device stored.
 */
package com.mm.buss.cctv.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Alarm settings: motion detection of a channel set and queried back. */
@RunWith(RobolectricTestRunner.class)
public class MotionTaskRunnerTest {
    private int setResult = -99;
    private int queryResult = -99;
    /**
     * ioState from the query; a recorder channel is expected to report 2.
     */
    private int alarmOutputs = -1;
    private CFG_MOTION_INFO queried;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    private void query(Device recorder, int channel) {
        MotionTaskRunner.getInstance().queryMotion(recorder, channel, new MotionQueryTask.MotionQueryListener() {
            @Override
            public void onResult(int result, LoginHandle handle, int ioState, CFG_MOTION_INFO info) {
                queryResult = result;
                alarmOutputs = ioState;
                queried = info;
            }
        });
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void motionSetOnChannelIsQueriedBack() {
        Device recorder = DeviceTestSupport.device(31, DeviceTestSupport.RECORDER, "admin", "admin123");
        query(recorder, 2);
        // The struct from the first query is edited in place and sent back; the second query
        // reassigns queried.
        CFG_MOTION_INFO info = queried;
        info.bEnable = true;
        info.nSenseLevel = 5;
        info.stuEventHandler.nEventLatch = 10;

        MotionTaskRunner.getInstance().setMotion(recorder, 2, info, new MotionSetTask.MotionSetListener() {
            @Override
            public void onResult(int result) {
                setResult = result;
            }
        });
        DeviceTestSupport.finishTasks();
        query(recorder, 2);

        assertEquals(0, setResult);
        assertEquals(0, queryResult);
        assertEquals(2, alarmOutputs);
        // The returned config carries the channel that was asked for.
        assertEquals(2, queried.nChannelID);
        assertTrue(queried.bEnable);
        assertEquals(5, queried.nSenseLevel);
        assertEquals(10, queried.stuEventHandler.nEventLatch);
    }

    @Test
    public void channelBeyondTheRecorderIsRefused() {
        // Channel 8 on a recorder is refused; only a nonzero code is required.
        query(DeviceTestSupport.device(32, DeviceTestSupport.RECORDER, "admin", "admin123"), 8);

        assertNotEquals(0, queryResult);
    }
}
