package com.mm.android.module.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

/**
 * The type parameter T is declared but used by no method here.
 */
public interface RecordManager<T> extends Initializer {

    void queryRecordsByChannel(String serviceToken, int channelId, int requestId, Handler handler);

    void queryRecordsByTime(String serviceToken, String deviceId, int channelId, int requestId, Handler handler);

    void queryRecordsByEvent(String serviceToken, String deviceId, int channelId, int requestId, RecordInfo.RecordEventType eventType, Handler handler);

    void queryRecordsInRange(String serviceToken, String deviceId, RecordInfo.RecordEventType eventType, long startTime, long endTime, Handler handler);

    void queryRecordSummary(CloudQueryParams bundle, Handler handler);

    void queryRecords(CloudQueryParams bundle, Handler handler);

    void queryRecordDetail(CloudQueryParams queryParams, Handler handler);

    /**
     * The selected date is a String, while queryRecordsInRange takes its range as long start and
     * end times.
     */
    void downloadRecords(List<RecordInfo> recordList, String selectedDate, String deviceId, RecordInfo.RecordEventType eventType, Handler handler);

    int getRecordCount();

}
