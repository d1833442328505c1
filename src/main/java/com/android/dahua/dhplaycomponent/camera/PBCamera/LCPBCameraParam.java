/*
 * Extends LCBaseCameraParam with playback settings: a file index, a start/end time window, an
 * offset, flags for by-file, by-time and cloud play, and a list of LCPBRecordFileInfo entries.
 * Values pass through the accessors unchanged.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.LCBaseCameraParam;

import java.util.List;

public class LCPBCameraParam extends LCBaseCameraParam {
    //在sdcard回放时调用buffer方法,控制sdcard的索引
    private int fileIndex;
    private int startTime;
    private int endTime;
    private int offsetTime;
    /**
     * isByFile, isByTime and isCloud are stored independently; setting one never clears another,
     * so by-file and by-time may both be true at once.
     */
    private boolean isByFile;
    private boolean isByTime;
    private boolean isCloud;


    //录像文件集合
    private List<LCPBRecordFileInfo> recordFilelist;

    public int getEndTime() {
        return endTime;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public boolean getIsByFile() {
        return isByFile;
    }

    public boolean getIsByTime() {
        return isByTime;
    }

    public boolean getIsCloud() {
        return isCloud;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public List<LCPBRecordFileInfo> getRecordFilelist() {
        return recordFilelist;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public void setIsByFile(boolean isByFile) {
        this.isByFile = isByFile;
    }

    public void setIsByTime(boolean isByTime) {
        this.isByTime = isByTime;
    }

    public void setIsCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }

    /**
     * offsetTime, like startTime and endTime, is an int stored without a range check.
     */
    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    /**
     * Keeps the caller's list object, and fileIndex is not checked against its size.
     */
    public void setRecordFilelist(List<LCPBRecordFileInfo> recordFilelist) {
        this.recordFilelist = recordFilelist;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

}
