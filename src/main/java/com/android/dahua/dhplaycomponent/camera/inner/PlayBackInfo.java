/*
 * Describes a playback request: a begin and end time, a needed begin time, two flags and a list of
 * DPSRecordFile entries. All are set and read through accessors without checks.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import java.util.List;

public class PlayBackInfo {
    private int beginTime;
    private int endTime;
    private int needBeginTime;
    private boolean isBack;
    private boolean isPlayBackByTime;
    /**
     * Stored as the caller's own list. getRecordFileList() returns that same list, so adding or
     * removing files through it changes this object. It is null until set.
     */
    private List<DPSRecordFile> recordFileList;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getNeedBeginTime() {
        return needBeginTime;
    }

    public void setNeedBeginTime(int needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    public List<DPSRecordFile> getRecordFileList() {
        return recordFileList;
    }

    public void setRecordFileList(List<DPSRecordFile> recordFileList) {
        this.recordFileList = recordFileList;
    }

    public boolean isBack() {
        return isBack;
    }

    /**
     * The setter is setIsBack while the getter is isBack, so this pair does not follow the setX
     * naming used for the other flag.
     */
    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    public boolean isPlayBackByTime() {
        return isPlayBackByTime;
    }

    public void setPlayBackByTime(boolean playBackByTime) {
        isPlayBackByTime = playBackByTime;
    }

}
