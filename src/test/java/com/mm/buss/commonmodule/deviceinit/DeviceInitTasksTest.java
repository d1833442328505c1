/*
 * Runs device initialisation against a simulated uninitialised camera. A LAN search finds its MAC,
 * PwdSpecificationTask reads the password rule for that MAC, and InitDeviceAccessTask sets the
 * first admin password. Both tasks store their codes in fields that are read after
 * DeviceTestSupport.finishTasks. The main test depends on order: a rule-breaking password is
 * refused, a valid one succeeds and allows login, and a second init is then refused. 20000 is the
 * code both tasks give on success here.
 */
package com.mm.buss.commonmodule.deviceinit;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.logic.utility.BitMaskUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Device initialisation: the password rule of a new device (found by a search, by its MAC) and
 * its first account with cloud access; a password breaking the rule, and a second init, are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInitTasksTest {
    /**
     * -99 before any callback; holds the latest task code.
     */
    private int result = -99;
    /**
     * Password rule from the last PwdSpecificationTask, e.g. its minimum length of 8.
     */
    private NET_OUT_PWD_SPECI rule;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /** The MAC of the device that a LAN search finds at this port. */
    private static String macOfSearchedDevice(final int port) {
        // One-element array so the anonymous callback can set the MAC it finds.
        final String[] mac = new String[1];
        long search = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(DEVICE_NET_INFO_EX info) {
                // Only the device at the given port counts; if none matches, mac stays null, which
                // the test asserts against.
                if (info.nPort == port) {
                    mac[0] = BitMaskUtils.bytesToString(info.szMac);
                }
            }
        });
        // The search is stopped right after it starts, so a MAC is returned only if the callback
        // ran by then.
        INetSDK.StopSearchDevices(search);
        return mac[0];
    }

    private void init(String mac, String password) {
        // execute takes the MAC, user name and password in that order; the listener keeps the
        // code.
        new InitDeviceAccessTask(true, false, new InitResultListener() {
            @Override
            public void onResult(int code) {
                result = code;
            }
        }).execute(mac, "admin", password);
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void newDeviceTakesItsFirstAccountOnce() {
        String mac = macOfSearchedDevice(DeviceTestSupport.NEW_CAMERA);
        assertNotNull(mac);
        new PwdSpecificationTask(mac, new PwdSpecificationListener() {
            @Override
            public void onPwdSpecification(int code, NET_OUT_PWD_SPECI out) {
                result = code;
                rule = out;
            }
        }).execute();
        DeviceTestSupport.finishTasks();
        assertEquals(20000, result);
        assertEquals(8, rule.nMinPwdLen);

        // "abc" has 3 characters, below the minimum of 8, so init is refused with its own error
        // code.
        init(mac, "abc");
        assertEquals(0x80000201, result);
        init(mac, "First-Pass1");
        assertEquals(20000, result);
        // Logging in with the new password shows the init took effect on the device.
        LoginHandle handle = LoginModule.getInstance().login(
                DeviceTestSupport.device(91, DeviceTestSupport.NEW_CAMERA, "admin", "First-Pass1"));
        assertNotEquals(0, handle.handle);

        // A second init of the now initialised device must not give the success code.
        init(mac, "Second-Pass2");
        assertNotEquals(20000, result);
    }

    @Test
    public void unknownMacIsRefused() {
        // A MAC no search reported; init must not succeed.
        init("02:00:00:00:00:01", "First-Pass1");

        assertNotEquals(20000, result);
    }
}
