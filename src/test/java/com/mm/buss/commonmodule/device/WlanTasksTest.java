/*
 * Drives the soft-AP Wi-Fi setup tasks against a simulated device on the loopback address.
 * WlanScanTask logs in and lists the networks the device sees, then WlanConfigTask joins one of
 * them with a key. The scan callback stores its code, list and login handle in fields, and join
 * reuses that handle, so a scan must run before any join. Each task runs under
 * DeviceTestSupport.finishTasks, so the fields are set when the call returns.
 */
package com.mm.buss.commonmodule.device;

import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Soft-AP Wi-Fi setup: the networks a device sees, and joining one (the key must be right). */
@RunWith(RobolectricTestRunner.class)
public class WlanTasksTest {
    /**
     * Loopback host address string, so the tasks reach the simulated device on this machine.
     */
    private final String ip = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * -99 means no callback has run yet; each callback overwrites it.
     */
    private int result = -99;
    private List<WlanInfo> wlans;
    /**
     * Login handle from the last scan; join passes it on to WlanConfigTask.
     */
    private long loginHandle;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /**
     * Joins the given network with key; the join code is in result once finishTasks returns.
     */
    private void join(WlanInfo wlan, String key) {
        new WlanConfigTask(loginHandle, new WlanConfigTask.ConfigCallback() {
            @Override
            public void onConfigResult(int code) {
                result = code;
            }
        }, ip, "admin", "admin123", wlan, key, true).execute();
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void deviceJoinsAScannedNetworkWithItsKeyOnly() {
        new WlanScanTask(new WlanScanTask.ScanCallback() {
            @Override
            public void onScanResult(int code, List<WlanInfo> list, long handle) {
                result = code;
                wlans = list;
                loginHandle = handle;
            }
        }, ip, "admin", "admin123", true).execute();
        DeviceTestSupport.finishTasks();
        assertEquals(0, result);
        assertEquals(2, wlans.size());
        // The first network reports a nonzero auth mode and the scan returned a handle, both used
        // by the joins below.
        assertNotEquals(0, wlans.get(0).getWlanAuthMode());
        assertNotEquals(0, loginHandle);

        // Join codes read differently from scan codes: 0 here means no join with the wrong key,
        // and 1 below means the right key joined.
        join(wlans.get(0), "not-the-key");
        assertEquals(0, result);
        join(wlans.get(0), "SimLab-key1");
        assertEquals(1, result);
    }

    @Test
    public void scanWithAWrongPasswordGivesTheLoginError() {
        new WlanScanTask(new WlanScanTask.ScanCallback() {
            @Override
            public void onScanResult(int code, List<WlanInfo> list, long handle) {
                result = code;
            }
        }, ip, "admin", "nope", true).execute();
        DeviceTestSupport.finishTasks();

        // With a wrong password the scan reports the login error code as its result.
        assertEquals(0x80000064, result);
    }
}
