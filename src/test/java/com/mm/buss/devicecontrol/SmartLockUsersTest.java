/*
 * Runs the smart-lock rename task and the register-info query against test devices from
 * DeviceTestSupport, and asserts on what their listeners report. Each task is started with
 * execute() and then finished by DeviceTestSupport.finishTasks() before any assertion, because the
 * listeners write into the shared result and users fields. One test renames user "2" and then
 * reads the register list back to find that user's name. The other renames user "9" on a second
 * device and expects the code -1.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_SMART_LOCK_REGISTER_INFO;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;
import com.mm.logic.utility.BitMaskUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Users of a smart lock on the alarm host: a password user renamed is listed under the new name
 * (the key screens list the users of a type); a user the lock does not have is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLockUsersTest {
    private static final String LOCK = "SIMLCK0001";
    /**
     * Starts at -99 so that a listener that never fires leaves a value that neither expected code
     * (1 or -1) accepts. JUnit builds a fresh instance per test, so the value does not carry over
     * between tests.
     */
    private int result = -99;
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO users;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /**
     * Only the code reaches result; the username, id and serial handed back are dropped.
     * finishTasks must follow execute, or result would still hold the value from before.
     */
    private void rename(Device host, String userId, String name) {
        new SetSmartLockUsernameTask(host, new SetSmartLockUsernameTask.SmartLockUsernameListener() {
            @Override
            public void onResult(int code, String username, String id, String serial) {
                result = code;
            }
        }, LOCK, name, userId).execute();
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void renamedPasswordUserIsListedUnderTheNewName() {
        Device host = DeviceTestSupport.device(191, DeviceTestSupport.ALARM_HOST, "admin", "admin123");
        rename(host, "2", "Front door code");
        assertEquals(1, result);

        new GetSmartLockRegisterInfoTask(host, new GetSmartLockRegisterInfoTask.SmartLockRegisterListener() {
            @Override
            public void onResult(int code, NET_OUT_GET_SMART_LOCK_REGISTER_INFO info) {
                result = code;
                users = info;
            }
        }, LOCK).execute();
        DeviceTestSupport.finishTasks();

        assertEquals(1, result);
        String name = null;
        // Walks only the first nReturnCount entries. A match needs emType 2 and a zero-terminated
        // szUserID reading "2". If several match, the last one wins; if none match, name stays
        // null and the final assertion fails.
        for (int i = 0; i < users.nReturnCount; i++) {
            NET_SMART_LOCK_REGISTER_INFO user = users.stuRegisterInfo[i];
            if (user.emType == 2 && "2".equals(BitMaskUtils.bytesToString(user.szUserID))) {
                name = BitMaskUtils.bytesToString(user.szName);
            }
        }
        assertEquals("Front door code", name);
    }

    @Test
    public void userTheLockDoesNotHaveIsRefused() {
        // A different device id from the first test, so this rename runs against its own host.
        rename(DeviceTestSupport.device(192, DeviceTestSupport.ALARM_HOST, "admin", "admin123"), "9", "Nobody");

        assertEquals(-1, result);
    }
}
