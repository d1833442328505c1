package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.CloudTestSupport;
import com.cloud.buss.task.LocalDeviceListTask;
import com.cloud.standin.CloudServer;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.device.DeviceManager;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.session.ProviderLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The phone's own devices kept in the account's cloud: uploaded as the device manager's
 * synchronize screen uploads them, read back into the phone's device list by LocalDeviceListTask
 * (through the SaaS provider), and removed from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SaasSyncedDevicesTest {
    private static final int T = 15000;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("nora@example.com", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void devicesKeptInTheCloudAreReadIntoThePhonesList() throws Exception {
        DeviceManager saas = CloudTestSupport.logIn("nora@example.com", "pw");
        // A recorder added by IP (device type 3), as the synchronize screen builds it.
        CloudDeviceInfo recorder = new CloudDeviceInfo(ProviderLocator.getAccountProvider().getAccount(), 3, 0,
                "192.0.2.10", "37777", "admin", "secret", "Shop NVR", 4, 0, 1, 0, "", "");
        assertTrue(saas.addDevice(recorder, T));
        assertEquals(1, saas.getCloudDeviceList(T).size());

        new LocalDeviceListTask().execute().get(20, TimeUnit.SECONDS);

        // The address comes back deciphered with the key the did carries.
        Device device = DeviceDbManager.getInstance().getDeviceByIp("192.0.2.10");
        assertEquals(3, device.getDeviceType());
        assertEquals(0, device.getType());
        assertEquals(1, device.getFromCloudLocal());
        // The constructor takes ip, port, user, password, name in the callers' order.
        assertEquals("37777", device.getPort());
        assertEquals("admin", device.getUserName());
        assertEquals("secret", device.getPassWord());
        assertEquals("Shop NVR", device.getDeviceName());

        assertTrue(saas.deleteCloudDevice(recorder.getDid(), T));
        assertEquals(0, saas.getCloudDeviceList(T).size());
    }
}
