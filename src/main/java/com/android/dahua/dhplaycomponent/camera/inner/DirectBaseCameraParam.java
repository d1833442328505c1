/*
 * Carries a login handle string, channel and stream ints, psk, an encryption flag and a nested
 * LoginExtInfo. Each is held and handed back without change.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

public class DirectBaseCameraParam {
    private String loginHandle;
    /**
     * channelId and streamType accept any int, since nothing here checks them against a device.
     * Both read 0 until set.
     */
    private int    channelId;
    private int    streamType;
    private String psk;
    private boolean isEncrypt;
    /**
     * Kept by reference and null until set, so getLoginExtInfo() returns the very object the
     * caller supplied.
     */
    private LoginExtInfo loginExtInfo;
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(String loginHandle) {
        this.loginHandle = loginHandle;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }
}
