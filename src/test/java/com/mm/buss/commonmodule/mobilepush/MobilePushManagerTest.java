/*
 * Logs in to a simulated RECORDER through LoginModule and passes the session handle to the
 * MobilePushManager singleton. The phone is subscribed with a ServerConfig and removed with a
 * StatusInfo whose message carries the same session id.
 */
package com.mm.buss.commonmodule.mobilepush;

import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.params.ServerConfig;
import com.mm.params.StatusInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Phone push subscription on the device: subscribed, then deleted once (a second delete is refused). */
@RunWith(RobolectricTestRunner.class)
public class MobilePushManagerTest {

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    @Test
    public void subscriptionIsKeptUntilDeleted() {
        // Each test uses its own device id, so its subscriptions go to a session of their own.
        long handle = LoginModule.getInstance().login(
                DeviceTestSupport.device(101, DeviceTestSupport.RECORDER, "admin", "admin123")).handle;
        ServerConfig config = new ServerConfig();
        config.version = 1;
        config.sessionId = "phone-registration-1";
        config.expireTime = 3600;
        config.account = "admin";
        config.region = "Lab";
        config.deviceName = "SIMNVR0001";
        config.channelMap = new HashMap<>();
        // channelMap maps each event type to the channels subscribed for it, here channels 0 and 1
        // for VideoMotion.
        config.channelMap.put("VideoMotion", new ArrayList<>(Arrays.asList(0, 1)));
        StatusInfo subscription = new StatusInfo();
        // Set to the sessionId used for the subscription above, which is what the delete is
        // expected to match.
        subscription.message = "phone-registration-1";

        // sendPushConfig and deleteMobilePushConfig give 0 on success; the second delete is
        // expected to find nothing left to remove.
        assertEquals(0, MobilePushManager.getInstance().sendPushConfig(handle, config));
        assertEquals(0, MobilePushManager.getInstance().deleteMobilePushConfig(handle, subscription));
        assertNotEquals(0, MobilePushManager.getInstance().deleteMobilePushConfig(handle, subscription));
    }

    /** Coaxial alarms with the recorder's USB entry (-1) chosen, sent as a pusher notification. */
    @Test
    public void coaxialAlarmWithTheUsbEntryIsSubscribed() {
        long handle = LoginModule.getInstance().login(
                DeviceTestSupport.device(102, DeviceTestSupport.RECORDER, "admin", "admin123")).handle;
        ServerConfig config = new ServerConfig();
        config.sessionId = "phone-registration-2";
        config.clientId = "app";
        config.expireTime = 3600;
        config.channelMap = new HashMap<>();
        config.channelMap.put("CoaxialAlarmLocal", new ArrayList<>(Arrays.asList(0, -1)));

        // Unlike sendPushConfig, addPushNotification reports success as a boolean; this config
        // sets only the session, client, expiry and channel map.
        assertTrue(MobilePushManager.getInstance().addPushNotification(handle, config));
    }
}
