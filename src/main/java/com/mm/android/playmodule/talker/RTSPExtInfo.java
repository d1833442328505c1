/*
 * Extra device and channel details for the RTSP and HTTP talk parameters: serial number, talk type
 * and device type as strings, channel id, sub type and an isForceMts flag. Accessors store and
 * return values as given.
 */
package com.mm.android.playmodule.talker;

public class RTSPExtInfo {
    private String deviceSN;
    private String talkType;
    private String deviceType;
    private int channelId;
    private boolean isForceMts;
    private int subType;

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * The getSubtype and setSubtype accessors read and write the subType field.
     */
    public int getSubtype() {
        return subType;
    }

    public String getTalkType() {
        return talkType;
    }

    public boolean isForceMts() {
        return isForceMts;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setForceMts(boolean forceMts) {
        isForceMts = forceMts;
    }

    public void setSubtype(int subtype) {
        this.subType = subtype;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }
}
