/*
 * Contract for fetching a device's recordings; the int marks a first query when 0, and any
 * exception may propagate.
 */
package com.mm.android.direct.cloud.record;

import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface RecordQuery {
    List<RecordInfo> queryRecords(CloudQueryParams queryParams, List<RecordInfo> recordList, int playBackType) throws Exception;
}
