/*
 * Pairs a record file with a timestamp and an index, all set once in the constructor; only the
 * record and the timestamp have getters.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

public class RecordEntry {

    NET_RECORDFILE_INFO recordInfo;
    long timestamp;
    int index;

    public RecordEntry(NET_RECORDFILE_INFO ri, long ts, int idx) {
        recordInfo = ri;
        timestamp = ts;
        index = idx;
    }

    public NET_RECORDFILE_INFO getRecordInfo() {
        return recordInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
