package com.mm.buss.commonmodule.login;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginModuleTest {

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    @Test
    public void loginByAddressGivesSessionWithDeviceInfo() {
        LoginHandle handle = LoginModule.getInstance().login(
                DeviceTestSupport.device(11, DeviceTestSupport.RECORDER, "admin", "admin123"));

        assertNotEquals(0, handle.handle);
        assertEquals(0, handle.errorCode);
        assertEquals(8, handle.channelNumber);
        assertEquals(2, handle.alarmOutNumber);
    }

    @Test
    public void wrongPasswordIsRefusedWithPasswordError() {
        LoginHandle handle = LoginModule.getInstance().login(
                DeviceTestSupport.device(12, DeviceTestSupport.CAMERA, "admin", "wrong-password"));

        assertEquals(0, handle.handle);
        assertEquals(0x80000064, handle.errorCode);
        assertTrue(com.cloud.utils.P2PLoginHelper.isDevPwdError(handle.errorCode));
    }

    @Test
    public void addressWithoutDeviceIsRefusedAsConnectFailure() {
        LoginHandle handle = LoginModule.getInstance().login(
                DeviceTestSupport.device(13, 37790, "admin", "admin123"));

        assertEquals(0, handle.handle);
        assertEquals(0x8000006C, handle.errorCode);
    }
}
