/*
 * Base for LCRTCameraParam, holding a token, device ID, encryption key string and channel ID. Each
 * is read and written through a plain accessor pair.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

public class LCBaseCameraParam {
    private String token;
    private String deviceID;
    private String encryptKey;
    /**
     * channelID reads 0 until set, and no check rejects negative values.
     */
    private int    channelID;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }
}
