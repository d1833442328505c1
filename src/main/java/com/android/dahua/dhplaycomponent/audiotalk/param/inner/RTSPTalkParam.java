/*
 * Mutable holder of RTSP talk settings that RTSPTalk nests; its fields, including the nested
 * rtspExtInfo, are written out by Gson by name.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

public class RTSPTalkParam {

    private String userName;
    private String pwd;
    private String rtspURL;
    private String psk;
    /**
     * This is read via isEncrypt but set via setEncrypt, because the field carries the is prefix;
     * it stays false until set.
     */
    private boolean isEncrypt;
    /**
     * This nested object is held by reference, not copied.
     */
    private RtspExtInfo rtspExtInfo;
    //getter
    public String getPsk() {
        return psk;
    }

    public RtspExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public String getRtspURL() {
        return rtspURL;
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

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }
}
