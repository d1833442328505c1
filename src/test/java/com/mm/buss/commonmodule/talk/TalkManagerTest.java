/*
 * Starts a talk through a simulated recorder's channel with TalkManager and stops it, and checks
 * that a refused login ends the attempt. The listener set in setUp records the start code and
 * TalkResult from onResult, and the code from onCheckFailed. The test reads that second code as
 * the stop result after checkTalk. TalkManager is a singleton that keeps the id of the device it
 * talks through, and getDeviceId gives -1 when there is none.
 */
package com.mm.buss.commonmodule.talk;

import com.mm.buss.DeviceTestSupport;
import com.mm.params.TalkStartParam;
import com.mm.params.TalkStopParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Talk with a device: started on a recorder's channel (the recorder passes talk on) and stopped. */
@RunWith(RobolectricTestRunner.class)
public class TalkManagerTest {
    /**
     * -99 until the start callback runs; stopped likewise waits for onCheckFailed.
     */
    private int started = -99;
    private int stopped = -99;
    private TalkResult talkResult;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        TalkManager.getInstance().setListener(new TalkManager.TalkListener() {
            @Override
            public void onResult(int code, int index, int deviceId, TalkResult result) {
                started = code;
                talkResult = result;
            }

            @Override
            public void onCheckFailed(int code) {
                // checkTalk reports its outcome here, so this field holds the stop result even
                // when it is 0.
                stopped = code;
            }
        });
    }

    /**
     * Builds start parameters for the recorder with this id and password, starts the talk,
     * finishes its tasks and returns the parameters for inspection.
     */
    private TalkStartParam talkTo(int id, String password) {
        TalkStartParam param = new TalkStartParam();
        param.index = 0;
        param.loginDevice = DeviceTestSupport.device(id, DeviceTestSupport.RECORDER, "admin", password);
        // With talkWithChannel set, the talk targets "2" on the recorder rather than the recorder
        // itself.
        param.talkWithChannel = true;
        param.targetId = "2";
        TalkManager.getInstance().startTalk(param);
        DeviceTestSupport.finishTasks();
        return param;
    }

    @Test
    public void talkOnARecorderChannelStartsAndStops() {
        TalkStartParam param = talkTo(171, "admin123");

        assertEquals(0, started);
        assertEquals(0, talkResult.code);
        assertTrue(param.talkWithChannel);
        // The manager keeps the device id while the talk runs.
        assertEquals(171, TalkManager.getInstance().getDeviceId());

        // An empty TalkStopParam is enough to stop the current talk, after which no device id is
        // kept.
        TalkManager.getInstance().checkTalk(new TalkStopParam());
        DeviceTestSupport.finishTasks();

        assertEquals(0, stopped);
        assertEquals(-1, TalkManager.getInstance().getDeviceId());
    }

    @Test
    public void talkWithARefusedLoginGivesTheLoginError() {
        talkTo(172, "wrong-password");

        // A refused login gives start code -3, carries the login error in TalkResult, and leaves
        // no device id behind.
        assertEquals(-3, started);
        assertEquals(0x80000064, talkResult.code);
        assertEquals(-1, TalkManager.getInstance().getDeviceId());
    }
}
