package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.device.DeviceManager;
import com.cloud.standin.CloudState;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.CloudStreamInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Cloud records of a device channel through SaasService against the cloud stand-in: the days of a
 * month that have records, the records of a day, the address of one, and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaasRecordTest {
    private static final int T = 15000;
    private CloudServer server;
    private DeviceManager saas;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount("hank@example.com", "pw");
        server.state().registerDevice("SN-R", "", "IPC", 1).owner = "hank@example.com";
        saas = CloudTestSupport.logIn("hank@example.com", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordsOfADayAreListedPlayedAndDeleted() throws Exception {
        CloudState.Record r = server.state().addRecord("SN-R", "0", false, "1000", "2024-06-03 08:00:00", "2024-06-03 08:00:30");
        server.state().addRecord("SN-R", "0", false, "1000", "2024-06-20 09:00:00", "2024-06-20 09:00:30");

        boolean[] days = saas.getRecordStates("SN-R", "0", 2024, 6, RecordInfo.RecordEventType.CloudAlarmMsg, T);
        assertEquals(30, days.length);
        assertTrue(days[2]);
        assertFalse(days[3]);
        assertTrue(days[19]);

        CloudQueryParams params = new CloudQueryParams();
        params.setDeviceSn("SN-R");
        params.setChannelNum(0);
        params.setStartTime(TimeUtils.parseTime("2024-06-03 00:00:00"));
        params.setEndTime(TimeUtils.parseTime("2024-06-03 23:59:59"));
        params.setRecordType("1000");
        params.setEventType("1000");
        params.setMaxCount(16);
        List<RecordInfo> records = saas.getRecordSummaries(params, T);
        assertEquals(1, records.size());
        assertEquals(r.recordId, records.get(0).getId());

        CloudStreamInfo stream = saas.getCloudRecordStream("SN-R", r.recordId, "1000", r.region, "", T);
        assertTrue(stream.getRecordUrl().endsWith("/" + r.recordId + ".mp4"));

        assertTrue(saas.deleteRecords(records, "SN-R", "0", "1000", T));
        assertEquals(1, server.state().recordsOf("SN-R").size());
    }
}
