/*
 * Exercises alarm host tasks against a simulated alarm host: setting and reading the arm schedule,
 * removing a wireless device and listing the rest, and setting and reading the alarm sound. Every
 * task reports through a listener into result and related fields. Each task runs to completion
 * under DeviceTestSupport.finishTasks before the next one starts. Writes and reads use Device
 * objects with different ids on the same host port, so a read returns what the host holds, not
 * what the writing object holds.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Alarm host control: arm schedule, wireless devices, alarm sound. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostControlTest {
    /**
     * -99 before any callback; each task overwrites it.
     */
    private int result = -99;
    private NET_CFG_ARMSCHEDULE_INFO schedule;
    private List<NET_WIRELESS_DEVICE_INFO> wireless;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /**
     * A new Device on the alarm host port with the given id; credentials are the same for every
     * call.
     */
    private Device host(int id) {
        return DeviceTestSupport.device(id, DeviceTestSupport.ALARM_HOST, "admin", "admin123");
    }

    /**
     * Reads the schedule into schedule and its code into result.
     */
    private void readSchedule(Device host) {
        new GetArmScheduleTask(host, new GetArmScheduleTask.ArmScheduleListener() {
            @Override
            public void onResult(int code, NET_CFG_ARMSCHEDULE_INFO config) {
                result = code;
                schedule = config;
            }
        }).execute();
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void armScheduleSetIsReadBack() {
        NET_CFG_ARMSCHEDULE_INFO info = new NET_CFG_ARMSCHEDULE_INFO();
        info.bEnable = true;
        // Only section [7][0] is enabled, from hour 22 to 23; the read checks its enable flag and
        // begin hour survive the round trip.
        info.stuTimeSection[7][0].bEnable = 1;
        info.stuTimeSection[7][0].iBeginHour = 22;
        info.stuTimeSection[7][0].iEndHour = 23;
        new SetArmScheduleTask(host(121), new SetArmScheduleTask.ArmScheduleSetListener() {
            @Override
            public void onResult(int code) {
                result = code;
            }
        }, info).execute();
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);

        // Read through id 122, a different object than the writing id 121.
        readSchedule(host(122));

        assertEquals(0, result);
        assertTrue(schedule.bEnable);
        assertEquals(1, schedule.stuTimeSection[7][0].bEnable);
        assertEquals(22, schedule.stuTimeSection[7][0].iBeginHour);
    }

    @Test
    public void removedWirelessDeviceIsNoLongerListedAndCannotBeRemovedAgain() {
        RemoveWirelessDeviceTask.RemoveWirelessListener removed = new RemoveWirelessDeviceTask.RemoveWirelessListener() {
            @Override
            public void onRemoveResult(int code) {
                result = code;
            }
        };
        // Removes the wireless device with serial "SIMRMC0001".
        new RemoveWirelessDeviceTask(host(123), "SIMRMC0001", removed).execute();
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        new QueryWirelessDevicesTask(host(124), new QueryWirelessDevicesTask.WirelessQueryListener() {
            @Override
            public void onResult(int code, int deviceId, List<NET_WIRELESS_DEVICE_INFO> info) {
                result = code;
                wireless = info;
            }
        }).execute();
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        // Two wireless devices remain listed after the removal.
        assertEquals(2, wireless.size());
        // Removing the same serial again must fail with a nonzero code.
        new RemoveWirelessDeviceTask(host(125), "SIMRMC0001", removed).execute();
        DeviceTestSupport.finishTasks();
        assertNotEquals(0, result);
    }

    @Test
    public void alarmSoundSetIsReadBackAsTheSdkValue() {
        // One-element array so the anonymous listener can report the sound value.
        final int[] sound = {-1};
        // The value 2 is set here and read back below as the SDK value 3.
        new SetAlarmSoundTask(host(126), new SetAlarmSoundTask.AlarmSoundSetListener() {
            @Override
            public void onResult(int code) {
                result = code;
            }
        }, 2).execute();
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        new GetAlarmSoundTask(host(127), new GetAlarmSoundTask.AlarmSoundListener() {
            @Override
            public void onResult(int code, int soundEffect) {
                result = code;
                sound[0] = soundEffect;
            }
        }).execute();
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        assertEquals(3, sound[0]);
    }
}
