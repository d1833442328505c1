/*
 * Exercises disk state, disk format and the rain brush against simulated devices. readDisk runs
 * HardDiskStateTask and copies its code, used space and free space into fields. Every execute is
 * followed by finishTasks before the fields are read. The format test reads the disk, formats it
 * and reads it again, so its asserts compare the space before and after the format. The per-disk
 * test instead goes through HardDiskManager and its own listener.
 */
package com.mm.buss.cctv.maintenance;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.cctv.harddisk.HardDiskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Disk state (summary and per disk) and disk format; the rain brush. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTasksTest {
    /**
     * Code from HardDiskStateTask: a recorder is expected to give 1 and a camera 0, so 0 is not
     * the success value here.
     */
    private int state = -99;
    /**
     * Stays -1 until readDisk has run.
     */
    private int used = -1;
    private int free = -1;
    private int result = -99;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    private void readDisk(Device device) {
        new HardDiskStateTask(device, new HardDiskStateTask.HardDiskStateListener() {
            @Override
            public void onResult(int errorCode, int usedSpace, int freeSpace) {
                state = errorCode;
                used = usedSpace;
                free = freeSpace;
            }
        }).execute();
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void formattedDiskHasNothingUsed() {
        Device recorder = DeviceTestSupport.device(71, DeviceTestSupport.RECORDER, "admin", "admin123");
        readDisk(recorder);
        assertEquals(1, state);
        // Before the format, some space is used.
        assertTrue(used > 0);

        // Only the device and a listener are passed in; no disk index is given.
        new DiskControlTask(recorder, new DiskControlTask.DiskControlListener() {
            @Override
            public void onResult(int errorCode) {
                result = errorCode;
            }
        }).execute();
        DeviceTestSupport.finishTasks();
        readDisk(recorder);

        assertEquals(0, result);
        assertEquals(1, state);
        // After the format, nothing is used and some space is free.
        assertEquals(0, used);
        assertTrue(free > 0);
    }

    @Test
    public void diskStateListsEachDiskOfTheRecorder() {
        // A one-element array lets the anonymous listener store the state into a local that must
        // be effectively final.
        final SDK_HARDDISK_STATE[] read = new SDK_HARDDISK_STATE[1];
        HardDiskManager.getInstance().setListener(new HardDiskManager.Listener() {
            @Override
            public void onHardDiskState(int errorCode, SDK_HARDDISK_STATE state) {
                result = errorCode;
                read[0] = state;
            }
        });
        HardDiskManager.getInstance().queryHardDiskState(DeviceTestSupport.device(75, DeviceTestSupport.RECORDER, "admin", "admin123"));
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        // The recorder reports two disks; the second entry carries disk number 1, so numbering
        // starts at 0.
        assertEquals(2, read[0].dwDiskNum);
        assertEquals(1, read[0].stDisks[1].bDiskNum);
        // Only the low four bits of dwStatus are compared; for example, 0x21 & 0x0F gives 1.
        assertEquals(1, read[0].stDisks[1].dwStatus & 0x0F);
        assertTrue(read[0].stDisks[1].dwVolume >= read[0].stDisks[1].dwFreeSpace);
    }

    @Test
    public void deviceWithoutDiskReportsNone() {
        readDisk(DeviceTestSupport.device(72, DeviceTestSupport.CAMERA, "admin", "admin123"));

        // A camera gives state 0, where a recorder gave 1.
        assertEquals(0, state);
    }

    @Test
    public void rainBrushMovesOnCameraAndIsRefusedOnRecorder() {
        RainBrushTask.RainBrushListener listener = new RainBrushTask.RainBrushListener() {
            @Override
            public void onRainBrushResult(int errorCode) {
                result = errorCode;
            }
        };
        // One listener serves both runs, so each result is checked before the next run overwrites
        // it.
        new RainBrushTask(DeviceTestSupport.device(73, DeviceTestSupport.CAMERA, "admin", "admin123"), 428, listener, 0, 0).execute();
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);

        new RainBrushTask(DeviceTestSupport.device(74, DeviceTestSupport.RECORDER, "admin", "admin123"), 428, listener, 0, 0).execute();
        DeviceTestSupport.finishTasks();
        assertNotEquals(0, result);
    }
}
