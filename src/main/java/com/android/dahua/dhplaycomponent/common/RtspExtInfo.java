/*
 * Carries the extra parameters for an RTSP stream request: device serial and type, channel, stream
 * type, begin and end time, talk type, a file ID, and the isForceMts, isUseRep and isOpt flags.
 * They are held as plain fields whose setters store values unchanged. Nothing checks the fields
 * against each other, so a caller can set endTime before beginTime or leave fileId null.
 */
package com.android.dahua.dhplaycomponent.common;

/**
 * rtsp扩展信息
 */
public class RtspExtInfo {

    /**
     * 设备SN编号
     **/
    private String deviceSN;

    /**
     * 开始时间
     */
    private int beginTime;

    /**
     * 结束时间
     */
    private int endTime;

    /**
     * 码流类型
     */
    private int streamType;

    /** 通道号 */
    private int channelId;

    /** 对讲模式  */
    private String talkType;

    /** 是否强制使用mts  */
    private boolean isForceMts;

    /** 设备类型 */
    private String deviceType;

    /** 是否使用rep  */
    private boolean isUseRep;

    /** 是否优化 */
    private boolean isOpt;

    /** 文件ID */
    private String fileId;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    /**
     * Times are kept as int, so a value past 2147483647 cannot be stored here.
     */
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

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * The parameter is named id, but it sets channelId.
     */
    public void setChannelId(int id) {
        this.channelId = id;
    }

    public String getTalkType() {
        return talkType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

    public boolean isForceMts() {
        return isForceMts;
    }

    public void setForceMts(boolean isForceMts) {
        this.isForceMts = isForceMts;
    }

    /**
     * deviceType is a String here, while LoginExtInfo keeps its deviceType as an int, so a value
     * moved between the two needs converting.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isUseRep() {
        return isUseRep;
    }

    public void setUseRep(boolean isUseRep) {
        this.isUseRep = isUseRep;
    }

    public boolean isOpt() {
        return isOpt;
    }

    public void setOpt(boolean opt) {
        this.isOpt = opt;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
