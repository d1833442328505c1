/*
 * Runs the wireless tasks directly, each with its own listener, against simulated devices: the
 * gateway list of a recorder, the bell mode of its horn, and the sensor list of a camera. Each
 * execute is followed by finishTasks before its fields are read. The bell test sets a mode and
 * then lists the horns through AlarmHornQueryTask to see that mode as the horn's state.
 */
package com.mm.buss.cctv.wireless;

import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.cctv.alarmout.AlarmHornQueryTask;
import com.mm.entity.AlarmHornInfo;
import com.mm.entity.ConnectInfo;
import com.mm.entity.GatewayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Wireless gateways of a recorder, the bell mode of its horn, the sensors of a camera's gateway. */
@RunWith(RobolectricTestRunner.class)
public class WirelessTasksTest {
    private int result = -99;
    private List<GatewayItem> gateways;
    private List<ConnectInfo> sensors;
    private ArrayList<AlarmHornInfo> horns;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /**
     * Every recorder gets channel count 8; each test passes its own device id.
     */
    private static Device recorder(int id) {
        Device recorder = DeviceTestSupport.device(id, DeviceTestSupport.RECORDER, "admin", "admin123");
        recorder.setChannelCount(8);
        return recorder;
    }

    @Test
    public void gatewaysAreTheCameraChannelsWithOneAndTheDevicesOwn() {
        // "USB " and "Camera " are the name prefixes handed to the task.
        new GatewayListTask(recorder(161), "USB ", "Camera ", true, true, new GatewayListTask.GatewayResultListener() {
            @Override
            public void onResult(int errorId, List<GatewayItem> items) {
                result = errorId;
                gateways = items;
            }
        }).execute();
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        assertEquals(2, gateways.size());
        // The first gateway is named with the camera prefix and "01" and has type 0, while the
        // second has type 1.
        assertEquals("Camera 01", gateways.get(0).getName());
        assertEquals(0, gateways.get(0).getType());
        assertEquals(1, gateways.get(1).getType());
    }

    @Test
    public void bellModeSetIsTheHornsState() {
        // The value 2 passed here is the state the horn query below expects.
        new AlarmBellTask(recorder(162), 0, 2, new AlarmBellTask.AlarmBellListener() {
            @Override
            public void onResult(int error, int channel, int mode) {
                result = error;
            }
        }).execute();
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);

        // The query uses a recorder built separately from the one that was set, yet it still
        // expects state 2.
        new AlarmHornQueryTask(recorder(163), "Horn ", new AlarmHornQueryTask.AlarmHornQueryListener() {
            @Override
            public void onAlarmHornQueried(int errorCode, ArrayList<AlarmHornInfo> infos) {
                // Only the list is kept; the error code is not checked.
                horns = infos;
            }
        }).execute();
        DeviceTestSupport.finishTasks();

        assertEquals(1, horns.size());
        assertEquals(2, horns.get(0).getState());
    }

    @Test
    public void cameraSensorsAreListed() {
        new SensorListTask(DeviceTestSupport.device(164, DeviceTestSupport.CAMERA, "admin", "admin123"), 1, 0,
                new SensorListTask.SensorResultListener() {
                    @Override
                    public void onResult(int errorId, List<ConnectInfo> list) {
                        result = errorId;
                        sensors = list;
                    }
                }).execute();
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        assertEquals(1, sensors.size());
        // The sensor's host is expected to match this exact string.
        assertEquals("SIMDET0101", sensors.get(0).getHost());
    }
}
