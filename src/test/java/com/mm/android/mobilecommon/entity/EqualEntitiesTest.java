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
        AlarmMessageInfo door = new AlarmMessageInfo();
        door.setId(7);
        door.setName("door");
        AlarmMessageInfo renamed = new AlarmMessageInfo();
        renamed.setId(7);
        renamed.setName("gate");
        UniAlarmMessageInfo cloudDoor = new UniAlarmMessageInfo();
        cloudDoor.setId(8);
        cloudDoor.setName("door");
        UniAlarmMessageInfo cloudRenamed = new UniAlarmMessageInfo();
        cloudRenamed.setId(8);
        cloudRenamed.setName("gate");
        DownloadTask record = download("/sdcard/a.mp4");
        DownloadTask moved = download("/sdcard/b.mp4");

        assertEquals(3, new HashSet<Object>(Arrays.asList(door, renamed, cloudDoor, cloudRenamed, record, moved)).size());
    }

    private static DownloadTask download(String path) {
        return new DownloadTask("a.mp4", "key", path, 42, "", "", 0, 0, 0, "", 0, "", 0, "", "", "", 0);
    }
}
