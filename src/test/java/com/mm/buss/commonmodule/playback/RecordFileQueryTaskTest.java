/*
 * Searches the records of a channel on a simulated recorder over yesterday from 10:30 to 13:00
 * with RecordFileQueryTask. It checks the records found, the key given by a recorder that encrypts
 * key frames, and the refusal of a user without replay rights. The search helper stores the task's
 * code, records, decrypt key and attach handle in fields. The CB_fAttachVK callback stores the
 * channel of a key update. DeviceTestSupport.finishTasks ensures all of them are set before the
 * asserts.
 */
package com.mm.buss.commonmodule.playback;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Record file search of a channel over yesterday, with the user's replay rights checked. */
@RunWith(RobolectricTestRunner.class)
public class RecordFileQueryTaskTest {
    /**
     * -99 before the query callback runs.
     */
    private int result = -99;
    private List<NET_RECORDFILE_INFO> found;
    private String decryptKey;
    private long attached;
    /**
     * -1 until a key update arrives through the attach callback.
     */
    private int keyChannel = -1;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
    }

    /**
     * Builds a NET_TIME on yesterday's date at the given hour and minute, seconds 0, so the range
     * always lies in a past day.
     */
    private static NET_TIME yesterday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls month and year over, e.g. on 1 March it gives the last day of
        // February.
        c.add(Calendar.DAY_OF_MONTH, -1);
        NET_TIME t = new NET_TIME();
        // Calendar months count from 0, so +1 gives the 1 to 12 month NET_TIME takes: January is 0
        // there and 1 here.
        t.setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        return t;
    }

    private void search(Device device, int channel) {
        ChannelInfo info = new ChannelInfo();
        // The channel number goes both into ChannelInfo and directly as the task's first argument.
        info.setNumber(channel);
        new RecordFileQueryTask(channel, device, info, yesterday(10, 30), yesterday(13, 0), -1,
                new RecordFileQueryTask.RecordQueryCallback() {
                    @Override
                    public void onRecordQueryReady(int code, int ch, Device loginDevice, ChannelInfo channelInfo,
                                                   List<NET_RECORDFILE_INFO> records, int streamType, int recordType,
                                                   boolean encryptEnabled, String decryptKey, long attachHandle) {
                        result = code;
                        found = records;
                        RecordFileQueryTaskTest.this.decryptKey = decryptKey;
                        attached = attachHandle;
                    }
                }, false, new CB_fAttachVK() {
                    // Records which channel a key update is for; the encryption test expects the
                    // searched channel 5.
                    @Override
                    public void invoke(long loginId, long attachHandle, int channelId, NET_VKINFO vk) {
                        keyChannel = channelId;
                    }
                }).execute();
        DeviceTestSupport.finishTasks();
    }

    @Test
    public void recordsOfTheRangeAreFoundInOrder() {
        search(DeviceTestSupport.device(111, DeviceTestSupport.RECORDER, "admin", "admin123"), 5);

        assertEquals(0, result);
        // Three records in start-time order: the first starts at 10:30, the range start, and the
        // last starts at hour 12 and ends at hour 13, the range end.
        assertEquals(3, found.size());
        assertEquals(10, found.get(0).starttime.dwHour);
        assertEquals(30, found.get(0).starttime.dwMinute);
        assertEquals(12, found.get(2).starttime.dwHour);
        assertEquals(13, found.get(2).endtime.dwHour);
        assertTrue(found.get(0).size > 0);
    }

    /** A recorder that encrypts its key frames gives the channel's key, and its key updates are followed. */
    @Test
    public void recordsOfAnEncryptingRecorderComeWithTheChannelKey() {
        Device recorder = DeviceTestSupport.device(113, DeviceTestSupport.RECORDER, "admin", "admin123");
        // A separate login gives the handle needed to switch on key frame encryption before the
        // search.
        long handle = LoginModule.getInstance().login(recorder).handle;
        NET_MEDIA_ENCRYPT_INFO encrypt = new NET_MEDIA_ENCRYPT_INFO();
        encrypt.bKeyFrameEncryptEnable = true;
        // set on the recorder itself (its own web page)
        INetSDK.SetConfig(handle, 9, -1, encrypt, 5000, null, null);
        // The finally block writes a fresh NET_MEDIA_ENCRYPT_INFO back even if the search throws,
        // so the encryption set above does not reach later tests.
        try {
            search(recorder, 5);
        } finally {
            INetSDK.SetConfig(handle, 9, -1, new NET_MEDIA_ENCRYPT_INFO(), 5000, null, null);
        }

        assertEquals(0, result);
        // A non-empty key, an attach handle other than -1 and a key update for channel 5 together
        // show the key path ran.
        assertFalse(decryptKey.isEmpty());
        assertNotEquals(-1, attached);
        assertEquals(5, keyChannel);
    }

    @Test
    public void userWithoutReplayRightIsRefused() {
        // The guest account's search ends with this refusal code instead of 0.
        search(DeviceTestSupport.device(112, DeviceTestSupport.RECORDER, "guest", "guest123"), 5);

        assertEquals(0x8000017B, result);
    }
}
