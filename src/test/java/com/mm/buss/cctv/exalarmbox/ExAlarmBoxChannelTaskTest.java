/*
 * Runs ExAlarmBoxChannelTask against simulated devices and checks the sparse array it delivers,
 * with one entry per alarm box holding its count of inputs. The query helper builds the device,
 * runs the task and drains it, leaving the code and the array in fields for the asserts.
 */
package com.mm.buss.cctv.exalarmbox;

import android.util.SparseArray;

import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Alarm boxes wired to a device, with the alarm inputs of each; a camera has none and refuses. */
@RunWith(RobolectricTestRunner.class)
public class ExAlarmBoxChannelTaskTest {
    private int result = -99;
    /**
     * Maps a box index to that box's number of alarm inputs; it is set only by the listener.
     */
    private SparseArray<Integer> boxes;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    private void query(int id, int port) {
        new ExAlarmBoxChannelTask(DeviceTestSupport.device(id, port, "admin", "admin123"),
                new ExAlarmBoxChannelTask.ResultListener() {
                    @Override
                    public void onResult(int error, SparseArray<Integer> list) {
                        result = error;
                        boxes = list;
                    }
                }).execute();
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void alarmHostListsItsBoxWithItsInputs() {
        query(201, DeviceTestSupport.ALARM_HOST);

        assertEquals(0, result);
        assertEquals(1, boxes.size());
        // Box 0 maps to 8 inputs; the cast unboxes the Integer so assertEquals compares two ints.
        assertEquals(8, (int) boxes.get(0));
    }

    @Test
    public void cameraHasNoAlarmBox() {
        query(202, DeviceTestSupport.CAMERA);

        assertEquals(0x8000004F, result);
        // Even when refused, the listener receives an array, and it is empty rather than null.
        assertEquals(0, boxes.size());
    }
}
