/*
 * Contract for reading a device's recorded files over a time range into a list, and for setting
 * device modes on a login handle.
 */
package com.mm.android.direct.cloud.record2;

import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public abstract interface RecordQuery
{
  public abstract int queryRecords(CloudQueryParams params, List<RecordInfo> records);
  
  public abstract void setDeviceMode(long loginHandle, Object value);
}
