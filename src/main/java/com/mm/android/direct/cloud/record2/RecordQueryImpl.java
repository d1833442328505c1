/*
 * Searches a device's local recordings through INetSDK and converts the hits into RecordInfo
 * entries. A single shared RecordQuery is created lazily with double-checked locking on a volatile
 * field. queryRecords converts the requested millisecond range to NET_TIME and asks the SDK for up
 * to 16 record files on the login handle and channel. It then clips each returned file to that
 * range and appends a DeviceLocal RecordInfo to the caller's list for each file it keeps.
 * setDeviceMode sends two mode settings for a login handle.
 */
package com.mm.android.direct.cloud.record2;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;
import java.util.List;

public class RecordQueryImpl
  implements RecordQuery
{
  /**
   * Volatile so that a thread passing the unsynchronized null check never sees a partly
   * constructed instance.
   */
  private static volatile RecordQuery instance = null;
  
  public static RecordQuery getInstance()
  {
    if (instance == null) {
      synchronized (RecordQuery.class)
      {
        if (instance == null) {
          instance = new RecordQueryImpl();
        }
      }
    }
    return instance;
  }
  
  /**
   * Returns -1 when the query fails, 0 when the result buffer was filled completely and 1 otherwise.
   */
  @Override
  public int queryRecords(CloudQueryParams params, List<RecordInfo> records)
  {
    // Fixed buffer of 16 entries. Each element is allocated before the SDK call so the SDK has
    // objects to fill.
    NET_RECORDFILE_INFO[] infos = new NET_RECORDFILE_INFO[16];
    for (int i = 0; i < infos.length; i++) {
      infos[i] = new NET_RECORDFILE_INFO();
    }
    Integer count = new Integer(0);
    Date startDate = new Date(params.getStartTime());
    Date endDate = new Date(params.getEndTime());
    NET_TIME startTime = TimeUtils.dateToNetTime(startDate);
    NET_TIME endTime = TimeUtils.dateToNetTime(endDate);
    // On failure this returns -1 before anything is added to records.
    if (!INetSDK.QueryRecordFile(params.getLoginHandle(), params.getChannel(), 0, startTime, endTime, "", infos, count, 10000, false)) {
      return -1;
    }
    for (int index = 0; index < count.intValue(); index++)
    {
      // Clamp each record to the requested time range
      if (TimeUtils.compareTime(startTime, infos[index].starttime) > 0) {
        // For example, with a query of 10:00 to 11:00, a file running from 09:50 to 10:20 becomes
        // 10:00 to 10:20.
        infos[index].starttime = startTime;
      }
      if (TimeUtils.compareTime(endTime, infos[index].endtime) < 0) {
        infos[index].endtime = endTime;
      }
      // Entries whose file type is -1 are skipped; all other entries are converted.
      if (infos[index].nRecordFileType != -1)
      {
        RecordInfo recordInfo = new RecordInfo();
        long recordStart = TimeUtils.netTimeToDate(infos[index].starttime).getTime();
        long recordEnd = TimeUtils.netTimeToDate(infos[index].endtime).getTime();
        recordInfo.setStartTime(recordStart);
        recordInfo.setEndTime(recordEnd);
        recordInfo.setType(RecordInfo.RecordType.DeviceLocal);
        recordInfo.setDeviceSnCode(params.getDeviceSn());
        // Channel and stream type are stored as decimal strings.
        recordInfo.setChannelIndex("" + params.getChannel());
        recordInfo.setStreamType("" + params.getStreamType());
        RecordInfo.RecordEventType defaultEventType = RecordInfo.RecordEventType.DeviceAll;
        RecordInfo.RecordEventType eventType;
        // Type 0 maps to DeviceNormal, and every other kept type maps to DeviceDetect.
        if (infos[index].nRecordFileType == 0) {
          eventType = RecordInfo.RecordEventType.DeviceNormal;
        } else {
          eventType = RecordInfo.RecordEventType.DeviceDetect;
        }
        recordInfo.setEventType(eventType);
        // The caller's requested event type is stored separately from the type derived from the
        // file.
        recordInfo.setRecordEventType(params.getRecordEventType());
        records.add(recordInfo);
      }
    }
    if (count.intValue() == infos.length) {
      return 0;
    }
    return 1;
  }
  
  @Override
  public void setDeviceMode(long loginHandle, Object value)
  {
    // Two mode calls on the same handle: the first with a fixed 0, the second with the caller's
    // value.
    INetSDK.SetDeviceMode(loginHandle, 8, 0);
    INetSDK.SetDeviceMode(loginHandle, 6, value);
  }
}
