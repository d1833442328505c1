package com.mm.buss.commonmodule.login;

import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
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
    public void loginBySerialReachesTheDeviceOverP2P() {
        Device byP2p = new Device(0, "p2p", "SIMNVR0001", "37777", "admin", "admin123", 1, "", 1, 2);
        byP2p.setId(14);
        byP2p.setDeviceType(0);

        LoginHandle handle = LoginModule.getInstance().login(byP2p);

        assertNotEquals(0, handle.handle);
        assertEquals("SIMNVR0001", handle.serialNumber);
        assertEquals(8, handle.channelNumber);
    }

    /**
     * A device added by domain (type 1) whose login is refused goes on to the relay check (the
     * country of the app provider); a wrong password is not retried at another port.
     */
    @Test
    public void refusedDomainLoginKeepsItsPortAndGivesThePasswordError() {
        Device byDomain = DeviceTestSupport.device(12, DeviceTestSupport.CAMERA, "admin", "wrong-password");
        byDomain.setDeviceType(1);

        LoginHandle handle = LoginModule.getInstance().login(byDomain);

        assertEquals(0, handle.handle);
        assertEquals(0x80000064, handle.errorCode);
        assertTrue(com.cloud.utils.P2PLoginHelper.isDevPwdError(handle.errorCode));
        assertEquals(String.valueOf(DeviceTestSupport.CAMERA), byDomain.getPort());
    }

    /** A device's session is kept for its next logins until the device is logged out. */
    @Test
    public void loggedOutDeviceConnectsAgainOnTheNextLogin() {
        Device stored = DeviceTestSupport.device(0, DeviceTestSupport.ALARM_HOST, "admin", "admin123");
        DeviceDbManager.getInstance().insertDevice(stored);
        stored.setId(DBHelper.getInstance().getSequenceValue("devices"));
        // a stored id is new to this run's login component only after a logout
        LoginModule.getInstance().logout(stored.getId());
        long first = LoginModule.getInstance().login(stored).handle;
        assertNotEquals(0, first);
        assertEquals(first, LoginModule.getInstance().login(stored).handle);

        LoginModule.getInstance().logout(stored.getId());
        long second = LoginModule.getInstance().login(stored).handle;
        // no session of this id is left to the stored devices of later tests
        LoginModule.getInstance().logout(stored.getId());

        assertNotEquals(0, second);
        assertNotEquals(first, second);
    }

    /** A door station keeps its door-station mark on its later logins (its type is read only once). */
    @Test
    public void doorStationStaysMarkedAfterItsNextLogin() {
        Device stored = DeviceTestSupport.device(0, DeviceTestSupport.DOOR_STATION, "admin", "admin123");
        DeviceDbManager.getInstance().insertDevice(stored);
        stored.setId(DBHelper.getInstance().getSequenceValue("devices"));
        LoginModule.getInstance().logout(stored.getId());
        assertNotEquals(0, LoginModule.getInstance().login(stored).handle);
        assertTrue(DeviceDbManager.getInstance().getDeviceById3(stored.getId()).isHasVTO());

        LoginModule.getInstance().logout(stored.getId());
        assertNotEquals(0, LoginModule.getInstance().login(DeviceDbManager.getInstance().getDeviceById3(stored.getId())).handle);
        LoginModule.getInstance().logout(stored.getId());

        assertTrue(DeviceDbManager.getInstance().getDeviceById3(stored.getId()).isHasVTO());
    }

    @Test
    public void addressWithoutDeviceIsRefusedAsConnectFailure() {
        LoginHandle handle = LoginModule.getInstance().login(
                DeviceTestSupport.device(13, 37790, "admin", "admin123"));

        assertEquals(0, handle.handle);
        assertEquals(0x8000006C, handle.errorCode);
    }
}
