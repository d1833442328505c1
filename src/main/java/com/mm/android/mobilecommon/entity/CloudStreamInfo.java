package com.mm.android.mobilecommon.entity;

/**
 * Where a cloud record is played from: the stream URL and the token (the stream's decrypt key),
 * plus the serial of the device it belongs to. ("-1", "-1") marks a record that could not be had.
 */
public class CloudStreamInfo {
    private final String recordUrl;
    private final String token;
    private String deviceSn;

    public CloudStreamInfo(String recordUrl, String token) {
        this.recordUrl = recordUrl;
        this.token = token;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getEncryptKey() {
        return token;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
