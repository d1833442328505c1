package com.cloud.buss.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.CloudTestSupport;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.mm.android.converter.SaasService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Unsharing a device from an account, the push id registration of the phone and the alarm push
 * configuration of a device, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudShareAndPushTest {
    private static final String ME = "liam@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount(ME, "pw");
        server.state().registerAccount("mia@example.com", "pw");
        CloudTestSupport.easy4ip(ME, "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aShareIsWithdrawnAndPushIsConfigured() throws Exception {
        CloudState.Device d = server.state().registerDevice("SN-P", "", "IPC", 1);
        d.owner = ME;
        d.shares.add("mia@example.com");
        DeviceEntity entity = new DeviceEntity();
        entity.setSN("SN-P");
        int result = new UnShareConfigTask("mia@example.com", Collections.singletonList(entity), null).execute().get(20, TimeUnit.SECONDS);
        assertEquals(20000, result);
        assertTrue(d.shares.isEmpty());

        SaasService saas = CloudTestSupport.saas(server, ME, "pw");
        assertTrue(saas.sendClientPushId("0", "push-token-1", "en_US", "yyyy-MM-dd HH:mm:ss", "", 3600, 15000));
        assertEquals("push-token-1", server.state().account(ME).pushConfig.optString("clientPushId"));

        String config = "{\"channels\":[{\"channelId\":0,\"channelalarmtype\":[\"videoMotion\"]}]}";
        int pushed = new AlarmCloudPushTask(null, 1, new HashMap<String, ArrayList<Integer>>()).execute("SN-P", config).get(20, TimeUnit.SECONDS);
        assertEquals(20000, pushed);
        assertEquals("videoMotion", d.alarmPush.getJSONArray("channels").getJSONObject(0).getJSONArray("channelalarmtype").getString(0));
    }
}
