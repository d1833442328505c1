/*
 * Extra fields nested inside HttpRTCameraParam: device serial, channel, file id, a begin/end time
 * pair, two flags, device type, subtype, talk type and stream type. Every accessor pair stores and
 * returns its field as given, and no constructor takes values, so an instance starts with nulls,
 * zeros and false.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

public class HttpExtInfo {
    private String deviceSN;
    private int    channelId;
    private String fileId;
    /**
     * beginTime and endTime are independent ints. No check keeps begin before end, and both read 0
     * until set.
     */
    private int    beginTime;
    private int    endTime;
    private boolean isUseRep;
    private boolean isForceMts;
    private String deviceType;
    private int    subtype;
    /**
     * talkType is text while subtype and streamType are ints, so each is set with its own type.
     */
    private String talkType;
    private int    streamType;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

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

    public boolean isUseRep() {
        return isUseRep;
    }

    public void setUseRep(boolean useRep) {
        isUseRep = useRep;
    }

    /**
     * The getter is isIsForceMts and the setter setIsForceMts, unlike the isUseRep/setUseRep pair
     * above, so callers must use these exact names.
     */
    public boolean isIsForceMts() {
        return isForceMts;
    }

    public void setIsForceMts(boolean isForceMts) {
        this.isForceMts = isForceMts;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getTalkType() {
        return talkType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
