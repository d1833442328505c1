/*
 * Tests two door-station tasks, each finished with DeviceTestSupport.finishTasks before asserting,
 * with their callbacks storing into result and accessControl. The call-info task fills a
 * caller-supplied CFG_VTO_CALL_INFO_EXTEND in place. The access-control check runs on two
 * DoorDevice records built by door(), one on the DOOR_STATION port and one on the RECORDER port,
 * and must answer true and then false.
 */
package com.mm.buss.door;

import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.lorvirio.db.Device;
import com.lorvirio.db.DoorDevice;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Door station: its call info (rooms) and its access control (two doors). */
@RunWith(RobolectricTestRunner.class)
public class DoorStationTasksTest {
    private int result = -99;
    private Boolean accessControl;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /**
     * The port argument is one of DeviceTestSupport's device constants, so the check reaches
     * whichever device listens there on loopback. The credentials match those passed to
     * DeviceTestSupport.device in the other test.
     */
    private static DoorDevice door(int id, int port) {
        DoorDevice door = new DoorDevice();
        door.setId(id);
        door.setDeviceType(3);
        door.setIp(InetAddress.getLoopbackAddress().getHostAddress());
        door.setPort(String.valueOf(port));
        door.setUserName("admin");
        door.setPassWord("admin123");
        return door;
    }

    @Test
    public void callInfoGivesTheExtensions() {
        Device station = DeviceTestSupport.device(131, DeviceTestSupport.DOOR_STATION, "admin", "admin123");
        // The task fills this object itself; the test reads it directly rather than the callback's
        // param.
        CFG_VTO_CALL_INFO_EXTEND info = new CFG_VTO_CALL_INFO_EXTEND();
        new VtoCallInfoTask(station, new VtoCallInfoTask.Callback() {
            @Override
            public void onCallInfo(int ret, Object param) {
                result = ret;
            }
        }, info).execute();
        DeviceTestSupport.finishTasks();

        // Success is 0 for this task, not 1 as in the smart-lock tasks.
        assertEquals(0, result);
        assertEquals(4, info.nMaxExtensionIndex);
    }

    @Test
    public void accessControlIsFoundOnTheDoorStationOnly() {
        AccessControlCheckTask.Callback callback = new AccessControlCheckTask.Callback() {
            @Override
            public void onChecked(boolean support) {
                accessControl = support;
            }
        };
        // The same callback is reused for both runs, so the second run overwrites accessControl.
        // Because the field is a Boolean, assertTrue would throw on null if the callback never
        // ran.
        new AccessControlCheckTask(door(132, DeviceTestSupport.DOOR_STATION), callback).execute();
        DeviceTestSupport.finishTasks();
        assertTrue(accessControl);

        new AccessControlCheckTask(door(133, DeviceTestSupport.RECORDER), callback).execute();
        DeviceTestSupport.finishTasks();
        assertFalse(accessControl);
    }
}
