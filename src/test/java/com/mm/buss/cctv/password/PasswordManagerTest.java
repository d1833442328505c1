/*
 * Changes device passwords through PasswordManager, whose single listener copies the result code
 * into a field. A successful change is confirmed by logging in with a new password on a separately
 * built device, and refused changes are checked against exact codes.
 */
package com.mm.buss.cctv.password;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Device password change: the new password logs in, a wrong old password is refused. */
@RunWith(RobolectricTestRunner.class)
public class PasswordManagerTest {
    private int result = -99;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PasswordManager.getInstance().setListener(new PasswordManager.PasswordListener() {
            @Override
            public void onResult(int errorCode) {
                result = errorCode;
            }
        });
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        PasswordManager.getInstance().changePassword(
                DeviceTestSupport.device(81, DeviceTestSupport.DOOR_STATION, "guest", "guest123"), "Door-guest-2", "guest123");
        DeviceTestSupport.finishTasks();

        assertEquals(0, result);
        // A separate device with the new password logs in, and a nonzero handle shows the login
        // was accepted.
        LoginHandle withNew = LoginModule.getInstance().login(
                DeviceTestSupport.device(82, DeviceTestSupport.DOOR_STATION, "guest", "Door-guest-2"));
        assertNotEquals(0, withNew.handle);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        PasswordManager.getInstance().changePassword(
                DeviceTestSupport.device(83, DeviceTestSupport.ALARM_HOST, "guest", "guest123"), "Alarm-guest-2", "not-the-password");
        DeviceTestSupport.finishTasks();

        // An exact code is expected, distinct from the one for a password that breaks the rule.
        // The hex literal exceeds Integer.MAX_VALUE, so Java reads it as a negative int.
        assertEquals(0x80000096, result);
    }

    @Test
    public void passwordBreakingTheRuleIsRefused() {
        PasswordManager.getInstance().changePassword(
                DeviceTestSupport.device(84, DeviceTestSupport.ALARM_HOST, "guest", "guest123"), "short", "guest123");
        DeviceTestSupport.finishTasks();

        assertEquals(0x80000201, result);
    }
}
