/*
 * Describes one recorded file as an entry in LCPBCameraParam's record file list: its begin and end
 * times, channel, device ID, record ID and record type.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

public class LCPBRecordFileInfo {
    /**
     * 这里就是json里的数据
     */
    private int beginTime;
    /**
     * channelID and recordType are ints and deviceID and recordID are strings, each stored and
     * returned without checks; an unset string is null and an unset int is 0.
     */
    private int channelID;
    private String deviceID;
    private int endTime;
    private String recordID;
    private int recordType;

    public int getBeginTime() {
        return beginTime;
    }

    public int getChannelID() {
        return channelID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getRecordID() {
        return recordID;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

}
