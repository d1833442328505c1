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

    /**
     * Days of the month with records in the device's own (private) storage: no such query in this
     * app, the handler gets what=1 with no data.
     */
    void getRecordPrivateCloudMask(String deviceId, int year, int month, Handler handler);

    /**
     * Days of the month with records on the device (SaaS local record bitmap): what=1 with a
     * boolean[] per day.
     */
    void getRecordLocalMask(String deviceId, String channelId, int year, int month, Handler handler);

    /**
     * Days of the month with cloud records of the event type: what=1 with a boolean[] per day.
     */
    void getRecordPublicCloudMask(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, Handler handler);

    void queryRecordsInRange(String deviceId, String channelId, RecordInfo.RecordEventType eventType, long startTime, long endTime, Handler handler);

    void queryRecordSummary(CloudQueryParams bundle, Handler handler);

    void queryRecords(CloudQueryParams bundle, Handler handler);

    void queryRecordDetail(CloudQueryParams queryParams, Handler handler);

    void downloadRecords(List<RecordInfo> recordList, String deviceId, String channelId, RecordInfo.RecordEventType eventType, Handler handler);

    /**
     * Deletes the given cloud records (all of one device channel): what=1 with true on success.
     */
    void deleteRecords(List<RecordInfo> records, Handler handler);

    int getRecordPageSize();

    int getPageSize();

}
