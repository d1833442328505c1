/*
 * Checks that ConfigEventDispatcher writes a named config to a simulated device and reads it back,
 * and that it refuses a read on a channel the device does not have. Every request goes through the
 * singleton dispatcher. The listener installed in setUp appends each error code to results, from
 * both of its callbacks. DeviceTestSupport.finishTasks runs the queued tasks, so the listener has
 * fired before the assertions and results holds the codes in the order the tasks were started.
 */
package com.mm.buss.commonmodule.config;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Generic config get/set by name through ConfigEventDispatcher (SetParamsTask, QueryConfigTask). */
@RunWith(RobolectricTestRunner.class)
public class ConfigEventDispatcherTest {
    /**
     * Error codes in arrival order; value-bearing results are kept by code only, so the read test
     * checks the object it passed in.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        // The dispatcher is a singleton shared by all tests, so a new listener feeding this test's
        // list is set before each one.
        ConfigEventDispatcher.getInstance().setListener(new ConfigEventDispatcher.ConfigEventListener() {
            @Override
            public void onResult(int errorCode) {
                results.add(errorCode);
            }

            @Override
            public void onResultWithValue(int errorCode, int command, Object value) {
                results.add(errorCode);
            }
        });
    }

    @Test
    public void configSetByNameIsReadBack() {
        Device door = DeviceTestSupport.device(21, DeviceTestSupport.DOOR_STATION, "admin", "admin123");
        CFG_NTP_INFO ntp = new CFG_NTP_INFO();
        ntp.bEnable = true;
        ntp.emTimeZoneType = 13;

        // finishTasks completes the write before the read is started, so the read cannot overtake
        // it.
        ConfigEventDispatcher.getInstance().startNamedTask(door, -1, "NTP", ntp);
        DeviceTestSupport.finishTasks();
        CFG_NTP_INFO read = new CFG_NTP_INFO();
        ConfigEventDispatcher.getInstance().startStringTask(door, -1, "NTP", read);
        DeviceTestSupport.finishTasks();

        // Two entries, one per task, both 0; the fresh object now carries the written values,
        // enabled and time zone type 13.
        assertEquals(2, results.size());
        assertEquals(0, (int) results.get(0));
        assertEquals(0, (int) results.get(1));
        assertTrue(read.bEnable);
        assertEquals(13, read.emTimeZoneType);
    }

    @Test
    public void channelTheDeviceDoesNotHaveIsRefused() {
        Device camera = DeviceTestSupport.device(22, DeviceTestSupport.CAMERA, "admin", "admin123");

        // Channel 3 is asked of a camera; the test expects exactly one code and that it is
        // nonzero.
        ConfigEventDispatcher.getInstance().startStringTask(camera, 3, "Encode", new CFG_ENCODE_INFO());
        DeviceTestSupport.finishTasks();

        assertEquals(1, results.size());
        assertNotEquals(0, (int) results.get(0));
    }
}
