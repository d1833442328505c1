/*
 * Mutable holder for one stored recording: device and channel ids, a record id, path and region,
 * creation time as a string, length, size, encryption mode and thumbnail URL. Every field is read
 * and written directly through a matching getter and setter, with no conversion or checks.
 */
package com.mm.android.mobilecommon.entity;

public class NiceDayVideoInfo extends DataInfo {
    private String channelId;
    /**
     * createTime stays a String, unlike the long numeric fields below, so no parsing happens here;
     * callers get back exactly the text they stored.
     */
    private String createTime;
    private String deviceId;
    /**
     * encryptMode is a bare int with no enum or range check, so any value passed to setEncryptMode
     * is kept as is; it starts at 0.
     */
    private int encryptMode;
    private long recordId;
    private long recordLength;
    private String recordPath;
    private String region;
    private long size;
    private String thumbUrl;

    public String getChannelId() {
        return this.channelId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getEncryptMode() {
        return this.encryptMode;
    }

    public long getRecordId() {
        return this.recordId;
    }

    public long getRecordLength() {
        return this.recordLength;
    }

    public String getRecordPath() {
        return this.recordPath;
    }

    public String getRegion() {
        return this.region;
    }

    public long getSize() {
        return this.size;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setRecordLength(long recordLength) {
        this.recordLength = recordLength;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
