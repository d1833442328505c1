package com.cloud.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.CloudTestSupport;
import com.cloud.saas.rest.GetRTRestUrlTask;
import com.cloud.saas.rest.GetTalkRestUrlTask;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.cloud.standin.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The addresses of cloud live view and talk: the stream URLs of the SaaS stream service
 * (saas/rest over TelberenClient_inside) and the P2P port of the login component (LCSDK_Login
 * over the LoginComponent natives), against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStreamAddressTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("olga@example.com", "pw");
        server.state().registerDevice("SN-V", "", "IPC", 4).owner = "olga@example.com";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void liveAndTalkUrlsComeFromTheStreamService() throws Exception {
        // The stream service client is set up by the account's cloud session.
        CloudTestSupport.logIn("olga@example.com", "pw");
        assertEquals("rtsp://127.0.0.1:554/cam/realmonitor?channel=3&subtype=1",
                new GetRTRestUrlTask("SN-V", 2, 1, false, 0).call());
        assertTrue(new GetTalkRestUrlTask("SN-V", 0, 0, false).call().startsWith("rtsp://127.0.0.1:554/"));
        // A device the account does not have: the service's error code instead of a URL.
        assertEquals("13000", new GetRTRestUrlTask("SN-NONE", 0, 0, false, 0).call());
    }

    @Test
    public void aDeviceAddedToTheLoginComponentHasItsP2pPort() throws Exception {
        LCSDK_Login login = LCSDK_Login.getInstance();
        login.init(server.httpsHost(), 0, "olga@example.com", "pw");
        assertEquals(0, login.getP2PPort("SN-V", 0));
        assertTrue(login.addDevices("[{\"Sn\":\"SN-V\",\"Type\":1,\"Port\":554,\"User\":\"\",\"Pwd\":\"\"}]"));
        assertEquals(554, login.getP2PPort("SN-V", 0));
        assertTrue(login.delDevices("SN-V"));
        assertEquals(0, login.getP2PPort("SN-V", 0));
    }
}
