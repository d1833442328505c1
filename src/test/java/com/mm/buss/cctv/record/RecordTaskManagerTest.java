/*
 * Reads and changes a channel's record plan through RecordTaskManager. The read helper runs
 * getRecord, drains the tasks and stores the code and plan in fields. The change test edits the
 * plan it read, sets it, and reads again, so the asserts check what the device returned.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The record plan of a channel: changed and read back. */
@RunWith(RobolectricTestRunner.class)
public class RecordTaskManagerTest {
    private int result = -99;
    /**
     * Reassigned by each read; edits made to it are what setRecord sends.
     */
    private CFG_RECORD_INFO plan;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    private void read(Device device, int channel) {
        RecordTaskManager.getInstance().getRecord(device, channel, new GetRecordTask.GetRecordListener() {
            @Override
            public void onResult(int errorCode, CFG_RECORD_INFO recordInfo) {
                result = errorCode;
                plan = recordInfo;
            }
        });
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void planChangedIsReadBack() {
        Device recorder = DeviceTestSupport.device(61, DeviceTestSupport.RECORDER, "admin", "admin123");
        read(recorder, 3);
        // Before the change, section [1][0] has record mask 4.
        assertEquals(4, plan.stuTimeSection[1][0].dwRecordMask);
        // Changes only section [1][0] to mask 1 from hour 8 to hour 18.
        plan.stuTimeSection[1][0].dwRecordMask = 1;
        plan.stuTimeSection[1][0].nBeginHour = 8;
        plan.stuTimeSection[1][0].nEndHour = 18;

        RecordTaskManager.getInstance().setRecord(recorder, 3, plan, new SetRecordTask.SetRecordListener() {
            @Override
            public void onResult(int errorCode) {
                result = errorCode;
            }
        });
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        read(recorder, 3);

        assertEquals(0, result);
        assertEquals(1, plan.stuTimeSection[1][0].dwRecordMask);
        assertEquals(8, plan.stuTimeSection[1][0].nBeginHour);
        assertEquals(18, plan.stuTimeSection[1][0].nEndHour);
        // Section [2][0], which was not edited, still has mask 4 after the set.
        assertEquals(4, plan.stuTimeSection[2][0].dwRecordMask);
    }

    @Test
    public void channelBeyondTheDoorStationIsRefused() {
        // Channel 4 on a door station is refused; only a nonzero code is required.
        read(DeviceTestSupport.device(62, DeviceTestSupport.DOOR_STATION, "admin", "admin123"), 4);

        assertNotEquals(0, result);
    }
}
