/*
 * Holds record lookup fields (region, device serial, channel, record type, id and path) as a
 * mutable bean. Its accessors store and return values unchanged.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

public class M3uExtInfo {
    private String region;
    private String deviceSN;
    /**
     * The only int field. It reads 0 until set while every String field reads null, so callers
     * cannot tell an unset channel from channel 0.
     */
    private int channelId;
    private String recordType;
    private String recordId;
    private String recordPath;
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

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

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }
}
