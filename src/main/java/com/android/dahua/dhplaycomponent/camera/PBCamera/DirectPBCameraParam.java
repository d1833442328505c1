/*
 * Adds a record type and a start/end time window to DirectBaseCameraParam for playback, and stores
 * the values as given with no range or ordering check.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;

/**
 * 直连回放的Camera配置参数对象
 */
public class DirectPBCameraParam extends DirectBaseCameraParam {
    /**
     * 录像类型,0:定时录像文件,1:手动录像文件,2:报警录像文件,3表示所有录像文件
     */
    private int recordType;
    /**
     * 开始时间的utc时间,从1970年1月1日0点0分0秒开始
     */
    private int startTime;
    /**
     * 结束时间的utc时间,从1970年1月1日0点0分0秒开始
     */
    private int endTime;

    public int getEndTime() {
        return endTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    /**
     * Nothing compares startTime with endTime, so a window such as start 7200, end 3600 is
     * accepted unchanged.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

}
