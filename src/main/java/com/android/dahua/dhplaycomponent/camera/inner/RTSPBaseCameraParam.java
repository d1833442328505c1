/*
 * Settings for an RTSP connection: connection type, URL, credentials, a nested RtspExtInfo, an
 * encryption flag, psk and a user agent, each stored and returned as given. The Gson annotation on
 * userAgent shows the class is mapped to JSON.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.google.gson.annotations.SerializedName;

public class RTSPBaseCameraParam {
    private int connType;
    private String rtspURL;
    private String userName;
    private String pwd;
    /**
     * Held by reference and null until set, so getRtspExtInfo() returns the same object the caller
     * supplied.
     */
    private RtspExtInfo rtspExtInfo;
    private boolean isEncrypt;
    private String psk;
    /**
     * Gson writes and reads this field under the JSON key user-agent instead of the field name
     * userAgent.
     */
    @SerializedName("user-agent")
    private String userAgent;

    public int getConnType() {
        return connType;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public String getRtspURL() {
        return rtspURL;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public RtspExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
