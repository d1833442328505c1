/*
 * Puts six entities into one HashSet and expects three elements. So equals and hashCode must merge
 * alarm messages that share an id but differ in name, do the same for cloud alarm messages, and
 * merge download tasks that differ only in their path.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

/** Alarm messages and downloads that equals takes for one are one in a hashed set too. */
public class EqualEntitiesTest {

    @Test
    public void equalMessagesAndDownloadsAreOneInASet() {
        // Worked count: alarms 7/door and 7/gate merge, cloud alarms 8/door and 8/gate merge, and
        // the two downloads merge, leaving 3.
        assertEquals(3, new HashSet<Object>(Arrays.asList(alarm(7, "door"), alarm(7, "gate"),
                cloudAlarm(8, "door"), cloudAlarm(8, "gate"), download("/sdcard/a.mp4"), download("/sdcard/b.mp4"))).size());
    }

    private static AlarmMessageInfo alarm(long id, String name) {
        AlarmMessageInfo message = new AlarmMessageInfo();
        message.setId(id);
        message.setName(name);
        return message;
    }

    private static UniAlarmMessageInfo cloudAlarm(long id, String name) {
        UniAlarmMessageInfo message = new UniAlarmMessageInfo();
        message.setId(id);
        message.setName(name);
        return message;
    }

    /**
     * Every argument but the path is fixed, so the two tasks differ in the path alone.
     */
    private static DownloadTask download(String path) {
        return new DownloadTask("a.mp4", "key", path, 42, "", "", 0, 0, 0, "", 0, "", 0, "", "", "", 0);
    }
}
