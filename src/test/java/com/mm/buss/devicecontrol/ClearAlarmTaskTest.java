/*
 * Sets alarm input 3 of a simulated recorder to switch alarm output 0, then fires that input on
 * the simulated device. It checks that ClearAlarmTask switches the output off again. AlarmManager2
 * reports the config write through onSetFinished into result. AlarmOutManager reports output
 * states through onAlarmControlQueried into outputs, and its remaining callbacks do nothing.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.lorvirio.db.Device;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.cctv.alarm.AlarmManager2;
import com.mm.buss.cctv.alarmout.AlarmOutManager;
import com.mm.buss.cctv.alarmout.AlarmboxAlarmOutInfo;
import com.mm.entity.AlarmHornInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * An alarm input set to switch an alarm output: its alarm switches the output on, and clearing
 * the alarm switches it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearAlarmTaskTest {
    /**
     * -99 until a set or clear result arrives.
     */
    private int result = -99;
    /**
     * Output states from the last control query; the test reads entry 0.
     */
    private ALARM_CONTROL[] outputs;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        // Both managers are singletons, so their listeners are set again before each test.
        AlarmManager2.getInstance().setListener(new AlarmManager2.Listener() {
            @Override
            public void onSetFinished(int errorCode) {
                result = errorCode;
            }

            @Override
            public void onQueryFinished(int errorCode, LoginHandle handle, Integer ioState1, Integer ioState2,
                                        CFG_ALARMIN_INFO alarmInfo) {
            }
        });
        AlarmOutManager.getInstance().setListener(new AlarmOutManager.AlarmOutListener() {
            @Override
            public void onAlarmControlQueried(int errorCode, ALARM_CONTROL[] controls) {
                outputs = controls;
            }

            @Override
            public void onTriggerModeQueried(int errorCode, TRIGGER_MODE_CONTROL[] modes) {
            }

            @Override
            public void onExAlarmOutputQueried(int errorCode, ArrayList<AlarmboxAlarmOutInfo> boxes) {
            }

            @Override
            public void onAlarmHornQueried(int errorCode, ArrayList<AlarmHornInfo> horns) {
            }

            @Override
            public void onAlarmControlSet(int errorCode, ALARM_CONTROL[] controls) {
            }

            @Override
            public void onTriggerModeSet(int errorCode, TRIGGER_MODE_CONTROL[] modes) {
            }
        });
    }

    /**
     * Queries the device's alarm outputs and returns the state at index; finishTasks runs the
     * query so outputs is filled first.
     */
    private int outputState(Device device, int index) {
        AlarmOutManager.getInstance().queryAlarmControl(device);
        DeviceTestSupport.finishTasks();
        return outputs[index].state;
    }

    @Test
    public void clearedAlarmSwitchesItsLinkedOutputOff() {
        Device recorder = DeviceTestSupport.device(151, DeviceTestSupport.RECORDER, "admin", "admin123");
        CFG_ALARMIN_INFO alarm = new CFG_ALARMIN_INFO();
        alarm.nChannelID = 3;
        alarm.bEnable = true;
        alarm.stuEventHandler.bAlarmOutEn = true;
        // A mask of 1 has only bit 0 set, linking output 0, the output checked below.
        alarm.stuEventHandler.dwAlarmOutMask[0] = 1;
        AlarmManager2.getInstance().setIoState(recorder, 3, alarm);
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);

        // Fires input 3 directly on the simulated device found by its serial; the linked output
        // then reads state 1, on.
        SimDevice.bySerial("SIMNVR0001").triggerAlarmInput(3, true);
        assertEquals(1, outputState(recorder, 0));

        new ClearAlarmTask(recorder, new ClearAlarmTask.ClearAlarmListener() {
            @Override
            public void onResult(int code) {
                result = code;
            }
        }).execute();
        DeviceTestSupport.finishTasks();

        // The clear succeeds and output 0 reads state 0 again, off.
        assertEquals(0, result);
        assertEquals(0, outputState(recorder, 0));
    }
}
