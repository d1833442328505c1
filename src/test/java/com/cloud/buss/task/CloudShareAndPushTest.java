package com.cloud.buss.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.CloudTestSupport;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Sharing a device with an account and withdrawing the share, the push id registration of the
 * phone and the alarm push configuration of a device, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShareAndPushTest {
    private static final String ME = "liam@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount(ME, "pw");
        server.state().registerAccount("mia@example.com", "pw");
        CloudTestSupport.logIn(ME, "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aDeviceIsSharedAndUnsharedAndPushIsConfigured() throws Exception {
        CloudState.Device d = server.state().registerDevice("SN-P", "", "IPC", 1);
        d.owner = ME;
        android.content.Context context = CloudTestSupport.context();
        assertEquals(20000, (int) new DeviceListTask(context, ME, "pw", null).execute().get(20, TimeUnit.SECONDS));

        // The device settings share it with another account (ShareConfigTask), then withdraw it.
        int shared = new ShareConfigTask(true, "SN-P", "mia@example.com", null, new ArrayList<SharedAccountEntity>()).execute().get(20, TimeUnit.SECONDS);
        assertEquals(20000, shared);
        assertTrue(d.shares.contains("mia@example.com"));
        assertEquals(1, DeviceDao.getInstance(context, ME).getDeviceBySN("SN-P").getHasAccounts());
        // A share to an account the cloud does not know is refused.
        assertTrue(20000 != new ShareConfigTask(true, "SN-P", "nobody@example.com", null, new ArrayList<SharedAccountEntity>()).execute().get(20, TimeUnit.SECONDS));

        DeviceEntity entity = new DeviceEntity();
        entity.setSN("SN-P");
        int result = new UnShareConfigTask("mia@example.com", Collections.singletonList(entity), null).execute().get(20, TimeUnit.SECONDS);
        assertEquals(20000, result);
        assertTrue(d.shares.isEmpty());

        // The phone's push id, as the main page sends it after a login.
        assertEquals(1, (int) new SendPushIdTask("0", "push-token-1", "en_US", 3600, null).execute().get(20, TimeUnit.SECONDS));
        assertEquals("push-token-1", server.state().account(ME).pushConfig.optString("clientPushId"));

        String config = "{\"channels\":[{\"channelId\":0,\"channelalarmtype\":[\"videoMotion\"]}]}";
        int pushed = new AlarmCloudPushTask(null, 1, new HashMap<String, ArrayList<Integer>>()).execute("SN-P", config).get(20, TimeUnit.SECONDS);
        assertEquals(20000, pushed);
        assertEquals("videoMotion", d.alarmPush.getJSONArray("channels").getJSONObject(0).getJSONArray("channelalarmtype").getString(0));
    }
}
