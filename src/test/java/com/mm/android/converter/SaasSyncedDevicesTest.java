package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The local devices an account keeps in the cloud (the device manager's synchronize, and
 * LocalDeviceListTask reading them back) through SaasService against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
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
    public void aLocalDeviceIsAddedListedModifiedAndDeleted() throws Exception {
        SaasService saas = CloudTestSupport.saas(server, "nora@example.com", "pw");
        CloudDeviceInfo info = new CloudDeviceInfo();
        info.setDid("D1");
        info.setDeviceName("Shop NVR");
        info.setDeviceAddType("IP");
        info.setDeviceIp("192.0.2.10");
        info.setDevicePort("37777");
        assertTrue(saas.addDevice(info, T));

        List<CloudDeviceInfo> list = saas.getCloudDeviceList(T);
        assertEquals(1, list.size());
        assertEquals("Shop NVR", list.get(0).getDeviceName());

        info.setDeviceName("Shop NVR 2");
        assertTrue(saas.modifyDevice(info, T));
        assertEquals("Shop NVR 2", saas.getCloudDeviceList(T).get(0).getDeviceName());

        assertTrue(saas.deleteCloudDevice("D1", T));
        assertEquals(0, saas.getCloudDeviceList(T).size());
    }
}
