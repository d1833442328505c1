/*
 * Drives CoaxialManager and CoaxialControlTask against simulated recorders, using channel 1 as the
 * coaxial channel and channel 6 as the network one. The single listener installed in setUp writes
 * every callback's code into the shared result field, so result always holds whatever callback ran
 * last. For that reason each call is followed by finishTasks and an assert before the next call
 * can overwrite it. Setting the light edits a new struct, and reading it back fills the light
 * field for comparison.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Coaxial light of a recorder channel, as the remote config screen runs it: the channel's IO
 * capabilities, its channel mode (1: a camera wired to the recorder, its light config), then the
 * light config set and read back; a network channel has no coaxial light and refuses the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class CoaxialManagerTest {
    /**
     * Shared by all six callbacks; it stays -99 until any of them runs.
     */
    private int result = -99;
    /**
     * Stays -1 until onChannelCount runs; channel 1 is expected to report mode 1.
     */
    private int mode = -1;
    private NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps;
    private NET_CFG_COAXIAL_LIGHT_INFO light;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        CoaxialManager.getInstance().setListener(new CoaxialManager.CoaxialListener() {
            @Override
            public void onPirSetResult(int code) {
                result = code;
            }

            @Override
            public void onChannelCount(int ret, int channelMode) {
                result = ret;
                mode = channelMode;
            }

            @Override
            public void onIoCaps(int ret, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS ioCaps) {
                result = ret;
                caps = ioCaps;
            }

            @Override
            public void onPirParam(int ret, NET_OUT_GET_PIR_ALARM_PARAM param) {
                result = ret;
            }

            @Override
            public void onLightSetResult(int ret) {
                result = ret;
            }

            @Override
            public void onLightInfo(int ret, NET_CFG_COAXIAL_LIGHT_INFO info) {
                result = ret;
                light = info;
            }
        });
    }

    @Test
    public void lightOfACoaxialChannelIsSetAndReadBack() {
        Device recorder = DeviceTestSupport.device(181, DeviceTestSupport.RECORDER, "admin", "admin123");
        // Capabilities are read first, then the mode, then the light, the same order the config
        // screen uses.
        CoaxialManager.getInstance().queryIoCaps(recorder, 1);
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        assertTrue(caps.bSupportControlLight);
        CoaxialManager.getInstance().queryChannelCount(recorder, 1);
        DeviceTestSupport.finishTasks();
        assertEquals(1, mode);

        NET_CFG_COAXIAL_LIGHT_INFO set = new NET_CFG_COAXIAL_LIGHT_INFO();
        set.bEnable = true;
        // Fills only section [2][0]; that section's enable flag is an int set to 1, while the
        // struct-level bEnable is a boolean.
        set.stuTimeSection[2][0].bEnable = 1;
        set.stuTimeSection[2][0].iBeginHour = 18;
        set.stuTimeSection[2][0].iEndHour = 23;
        CoaxialManager.getInstance().setLight(recorder, 1, set);
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        CoaxialManager.getInstance().queryLight(recorder, 1);
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        assertTrue(light.bEnable);
        // The read-back section [2][0] keeps hours 18 and 23, so the values set earlier reached
        // the simulated device.
        assertEquals(18, light.stuTimeSection[2][0].iBeginHour);
        assertEquals(23, light.stuTimeSection[2][0].iEndHour);
    }

    @Test
    public void networkChannelHasNoCoaxialLightToSwitch() {
        Device recorder = DeviceTestSupport.device(182, DeviceTestSupport.RECORDER, "admin", "admin123");
        // Channel 6 reports no light control, and the direct control attempt below is expected to
        // fail.
        CoaxialManager.getInstance().queryIoCaps(recorder, 6);
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        assertFalse(caps.bSupportControlLight);

        // The task reports through its own listener rather than the manager's, so its code is
        // copied into result by hand.
        new CoaxialControlTask(recorder, false, 6, 0, true, new CoaxialControlTask.ControlListener() {
            @Override
            public void onControlResult(boolean isAbility, int ret, int type, boolean enabled, int id, int channel) {
                result = ret;
            }
        }).execute();
        DeviceTestSupport.finishTasks();

        // An exact code is expected here, not just a nonzero one. The hex literal is above
        // Integer.MAX_VALUE, so Java reads it as a negative int, which matches the int result.
        assertEquals(0x8000004F, result);
    }
}
