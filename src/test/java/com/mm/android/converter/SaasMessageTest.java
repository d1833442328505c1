package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.device.DeviceManager;
import com.cloud.standin.CloudState;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages through SaasService against the cloud stand-in: a device's alarm messages listed,
 * deleted one by one and all at once; system and personal messages listed and read; video
 * messages listed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SaasMessageTest {
    /**
     * Timeout value passed as the last argument of every DeviceManager call.
     */
    private static final int T = 15000;
    private CloudServer server;
    private DeviceManager saas;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("gina@example.com", "pw");
        // The device is registered and given an owner before the login, so it belongs to the
        // account the client uses.
        server.state().registerDevice("SN-M", "", "IPC", 2).owner = "gina@example.com";
        saas = CloudTestSupport.logIn("gina@example.com", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void alarmMessagesAreListedNewestFirstAndDeleted() throws Exception {
        // Two alarms on channel 0, an hour apart, and a third on channel 1, which the channel 0
        // queries must leave out.
        CloudState.Alarm older = server.state().addAlarm("SN-M", "0", false, "videoMotion", "2024-05-01 10:00:00");
        CloudState.Alarm newer = server.state().addAlarm("SN-M", "0", false, "videoMotion", "2024-05-01 11:00:00");
        server.state().addAlarm("SN-M", "1", false, "videoMotion", "2024-05-01 12:00:00");

        List<UniAlarmMessageInfo> list = saas.getAlarmMessages("SN-M", "0", "2024-05-01 00:00:00", "2024-05-01 23:59:59", -1, -1, 100, T);
        // Two, not three: the channel 1 alarm is filtered out.
        assertEquals(2, list.size());
        // Newest first: the later alarm comes before the earlier one.
        assertEquals(newer.alarmId, list.get(0).getId());
        assertEquals(older.alarmId, list.get(1).getId());

        assertTrue(saas.deleteAlarmMessages("SN-M", "0", Collections.singletonList(newer.alarmId), T));
        // Only the older channel 0 alarm is left after the delete.
        assertEquals(1, saas.getAlarmMessages("SN-M", "0", "", "", -1, -1, 100, T).size());

        // The message centre clears a channel: no ids.
        assertTrue(saas.queryChannelMessages("SN-M", "0", new ArrayList<Long>(), T));
        assertEquals(0, saas.getAlarmMessages("SN-M", "0", "", "", -1, -1, 100, T).size());
        // alarmsOf counts every channel of the device, so one left means the clear removed only
        // the channel 0 alarm and kept the channel 1 one.
        assertEquals(1, server.state().alarmsOf("SN-M").size());
    }

    @Test
    public void systemMessagesAreListedAndRead() throws Exception {
        server.state().addSystemMessage("Maintenance", "The cloud is down tonight.");
        CloudState.Message latest = server.state().addSystemMessage("New firmware", "Version 2 is out.");

        // The message added last comes first, which is why index 0 holds "New firmware".
        List<UniSystemMessageInfo> list = saas.getSystemMessages(0, 20, T);
        assertEquals(2, list.size());
        assertEquals("New firmware", list.get(0).getTitle());

        // The detail is fetched by the msgId the server assigned, and it carries the content the
        // list entry does not.
        UniSystemMessageInfo detail = saas.getSystemMessage(latest.msgId, T);
        assertEquals("Version 2 is out.", detail.getContent());
    }

    @Test
    public void personalMessagesAreReadAndVideoMessagesDeleted() throws Exception {
        CloudState.Message notice = server.state().addUserPushMessage("share", "A device was shared", "Kate shared SN-M with you.");
        List<UniUserPushMessageInfo> personal = saas.getUserPushMessages(-1, 20, T);
        assertEquals(1, personal.size());
        assertEquals("Kate shared SN-M with you.", saas.getUserPushMessage(notice.msgId, T).getContent());

        CloudState.Message first = server.state().addVideoMessage("SN-M", "0", "Motion clip", 1L);
        server.state().addVideoMessage("SN-M", "0", "Motion clip 2", 2L);
        // Both video messages of channel 0 are listed before the delete.
        assertEquals(2, saas.getVideoMessages(-1, "SN-M", "0", 20, T).size());
        assertTrue(saas.deleteVideoMessages(Collections.singletonList(first.msgId), T));
        List<VideoMessageInfo> left = saas.getVideoMessages(-1, "SN-M", "0", 20, T);
        assertEquals(1, left.size());
        // The surviving message is the second one, not the deleted id.
        assertTrue(left.get(0).getId() != first.msgId);
    }
}
