/*
 * Plain holder for RTSP talk settings: stream URL, user name and password, an encryption flag with
 * its PSK, and an RTSPExtInfo for device and channel details. It shares these fields with
 * DHHttpTalkerParam but has no TLS, auth, shared-link or handle-key fields. Accessors pass values
 * through unchanged.
 */
package com.mm.android.playmodule.talker;

public class RTSPTalkerParam {
    private String rtspURL;
    private RTSPExtInfo rtspExtInfo;
    private String userName;
    private String pwd;
    private boolean isEncrypt;
    private String psk;

    public String getPsk() {
        return psk;
    }

    public String getPwd() {
        return pwd;
    }

    public RTSPExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public String getRtspURL() {
        return rtspURL;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRtspExtInfo(RTSPExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
