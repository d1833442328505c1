/*
 * Finds recorded video files on a device through INetSDK and appends them to a list the caller
 * supplies. queryRecordFiles pages through QueryRecordFile 100 files at a time, clips each file to
 * the requested window and tries each page up to three times. queryRecordFilesByStream instead
 * fills a media query and drains it with findAllFiles. If that finds nothing it tries the other
 * stream type and writes the stream it used back into the StreamTypeHolder. getInstance hands out
 * one shared instance.
 */
package com.mm.buss.commonmodule.playback;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.PlaybackTypeHelper;
import com.mm.logic.utility.TimeUtils;

import java.util.List;

/**
 * 录像文件查询
 */
public class RecordFileQuery {
    private static RecordFileQuery instance;
    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static RecordFileQuery getInstance() {
        if(instance==null) {
            instance=new RecordFileQuery();
        }
        return instance;
    }

    /**
     * Opens a find handle, reads pages of up to 10 results into a reused buffer, and copies only
     * start and end times into new entries. Returns false when the handle is 0 or a page fails,
     * and true after the last page. A page of fewer than 10 ends the loop, so 23 files arrive as
     * 10, 10, 3.
     */
    private boolean findAllFiles(long loginHandle,List<NET_RECORDFILE_INFO> records,NET_IN_MEDIA_QUERY_FILE query_file) {
        boolean finish = false;
        boolean isSucess= false;
        long FindHandle = INetSDK.FindFileEx(loginHandle, 4, query_file, 30 * 1000);
        if (FindHandle != 0) {
            NET_OUT_MEDIA_QUERY_FILE[] out_file_buf = new NET_OUT_MEDIA_QUERY_FILE[10];
            for (int i = 0; i < 10; i++) {
                out_file_buf[i]=new NET_OUT_MEDIA_QUERY_FILE();
            }
            int nOutputNum = out_file_buf.length;
            while (!finish) {
                int recordCount = INetSDK.FindNextFileEx(FindHandle, 4, out_file_buf, 10 * 1000);
                // A failed page closes the find handle and returns, and keeps records already
                // appended.
                if ( recordCount < 0) {
                    //"Can not get file"
                    LogHelper.d("blue","FindNextFileEx Failed!",null);
                    INetSDK.FindCloseEx(FindHandle);
                    return isSucess;
                } else if (recordCount == 0) {
                    finish = true;
                } else {
                    //"Get file list succeed"
                    for (int i = 0; i < recordCount; i++) {
                        NET_RECORDFILE_INFO recordInfo = new NET_RECORDFILE_INFO();
                        recordInfo.starttime = out_file_buf[i].stuStartTime;
                        recordInfo.endtime = out_file_buf[i].stuEndTime;
                        records.add(recordInfo);
                    }
                    if (0 == recordCount || recordCount < nOutputNum) {
                        finish = true;
                    }
                }
            }
            // Closed on both the success and failure paths so the device search is not left open.
            INetSDK.FindCloseEx(FindHandle);
            isSucess=true;
        }
        return isSucess;
    }

    /**
     * Builds the multi-line text that queryRecordFiles writes to the log for each file.
     */
    public String describeFile(NET_RECORDFILE_INFO file) {
        return String.format("file:%s\nstartTime:%s\nendTime:%s\nfileType:%d\nstreamType:%d\n", String.valueOf(file.filename), file.starttime.toString(), file.endtime.toString(), file.nRecordFileType, file.bRecType);
    }

    /**
     * Each attempt allocates 100 fresh entries, and a failed call counts one retry. After three
     * failures the whole list is cleared, including entries appended by earlier or outer calls,
     * and false is returned. filterType -1 keeps all files and any other value keeps only a
     * matching nRecordFileType, while recordType goes to the device.
     */
    @SuppressLint("UseValueOf")
    public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> records, long loginHandle, int channel, NET_TIME startTime,
                                    NET_TIME endTime, int filterType, int recordType) {
        int retry = 0;
        boolean result = true;
        while (retry < DEFAULT_REQUEST_RETRY_TIMES) {
            NET_RECORDFILE_INFO[] recordByTypeFiles = new NET_RECORDFILE_INFO[QUERY_FILE_COUNT];
            for (int i = 0; i < recordByTypeFiles.length; i++) {
                recordByTypeFiles[i] = new NET_RECORDFILE_INFO();
            }
            Integer filecount = new Integer(0);
            if (!INetSDK.QueryRecordFile(loginHandle, channel, recordType, startTime, endTime, "", recordByTypeFiles, filecount, DEFAULT_REQUEST_TIMEOUT, false)) {
                retry++;
                continue;
            }

            LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, file count:" + filecount, null);

            for (int i = 0; i < filecount.intValue(); i++) {
                LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, file info:"
                        + describeFile(recordByTypeFiles[i]), null);
                // Clips to the window: with a window of 10:00 to 11:00, a file from 09:50 to 10:20
                // becomes 10:00 to 10:20. The clipped times are the caller's own NET_TIME objects,
                // not copies.
                if (TimeUtils.compareTime(startTime, recordByTypeFiles[i].starttime) > 0) {
                    recordByTypeFiles[i].starttime = startTime;
                }
                if (TimeUtils.compareTime(endTime, recordByTypeFiles[i].endtime) < 0) {
                    recordByTypeFiles[i].endtime = endTime;
                }

                if (filterType == -1) {
                    records.add(recordByTypeFiles[i]);
                } else if (recordByTypeFiles[i].nRecordFileType == filterType) {
                    records.add(recordByTypeFiles[i]);
                }

            }

            // A full page of 100 may mean more files exist. The query therefore continues from the
            // last file's end time to endTime, appends to the same list, and its result becomes
            // this call's result.
            if (filecount.intValue() == recordByTypeFiles.length) {
                NET_RECORDFILE_INFO fileInfo = recordByTypeFiles[recordByTypeFiles.length - 1];
                result = queryRecordFiles(records, loginHandle, channel, fileInfo.endtime, endTime, filterType, recordType);
            }

            // Leaves the loop after one successful call; only failures loop again.
            break;
        }

        if (retry >= DEFAULT_REQUEST_RETRY_TIMES) {
            records.clear();
            return false;
        }

        return result;
    }


    public boolean queryRecordFilesByStream(List<NET_RECORDFILE_INFO> records, long loginHandle, int channel, NET_TIME startTime,
                                            NET_TIME endTime, StreamTypeHolder streamTypeHolder) {
        int videoStrem = streamTypeHolder.getPlaybackStreamType();
        LogHelper.d("blue", "videoStrem = " + videoStrem, null);
        // Copies the window into the query field by field; byVideoStream takes the holder's stream
        // type as a byte.
        NET_IN_MEDIA_QUERY_FILE query_file = new NET_IN_MEDIA_QUERY_FILE();
        query_file.stuStartTime.dwYear=startTime.dwYear ;
        query_file.stuStartTime.dwMonth = startTime.dwMonth;
        query_file.stuStartTime.dwDay = startTime.dwDay;
        query_file.stuStartTime.dwHour = startTime.dwHour;
        query_file.stuStartTime.dwMinute = startTime.dwMinute;
        query_file.stuStartTime.dwSecond = startTime.dwSecond;

        query_file.stuEndTime.dwYear=endTime.dwYear ;
        query_file.stuEndTime.dwMonth = endTime.dwMonth;
        query_file.stuEndTime.dwDay = endTime.dwDay;
        query_file.stuEndTime.dwHour = endTime.dwHour;
        query_file.stuEndTime.dwMinute = endTime.dwMinute;
        query_file.stuEndTime.dwSecond = endTime.dwSecond;
        query_file.byVideoStream = (byte)videoStrem;
        query_file.nChannelID=channel;
        // The media type, event and flag values are passed to the device as given; nEventCount and
        // nFalgCount equal the number of slots filled below, 7 and 1.
        query_file.nMediaType=2;
        query_file.nEventCount = 7;
        query_file.nFalgCount = 1;
        query_file.emFalgLists[0]=3;
        query_file.nEventLists[0] = 2;
        query_file.nEventLists[1] = 3;
        query_file.nEventLists[2] = 5;
        query_file.nEventLists[3] = 277;
        query_file.nEventLists[4] = 12748;
        query_file.nEventLists[5] = 26;
        query_file.nEventLists[6] = 19;
        boolean result=findAllFiles(loginHandle, records, query_file);
        // 此处兼容错误码
        if(!result){
            if(INetSDK.GetLastError()==0x80000018){
                result=true;
            }
        }
        // If the first stream finds nothing, the same query is run on the other stream from
        // PlaybackTypeHelper. That stream is stored in the holder even when the second search also
        // finds nothing, so callers read the holder to learn which stream was used.
        if (result) {
            //如果是 空数据的话 ，就去另个码流取取看。
            if (records.size() == 0) {
                query_file.byVideoStream = (byte)PlaybackTypeHelper.getOtherStreamType(videoStrem);
                videoStrem= PlaybackTypeHelper.getOtherStreamType(videoStrem);
                streamTypeHolder.setPlaybackStreamType(videoStrem);
                LogHelper.d("blue", "use another videoStrem = " + videoStrem, null);
                result=findAllFiles(loginHandle, records, query_file);
            }
        }
        return result;
    }

    /**
     * Attempts per page in queryRecordFiles, timeout in milliseconds passed to QueryRecordFile,
     * and entries per page.
     */
    final static int DEFAULT_REQUEST_RETRY_TIMES = 3;
    final static int DEFAULT_REQUEST_TIMEOUT = 5000;
    final static int QUERY_FILE_COUNT = 100;
}
