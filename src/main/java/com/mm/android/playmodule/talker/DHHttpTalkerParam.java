/*
 * Mutable holder for the settings of an HTTP talk session: URL, user name and password, auth and
 * shared-link modes, a handle key, encryption and TLS flags with a PSK, and an RTSPExtInfo with
 * device and channel details. Each field has one getter and one setter that store and return
 * values as given, with no checks. Fields keep Java defaults (null, 0, false) until set.
 */
package com.mm.android.playmodule.talker;

public class DHHttpTalkerParam {
    private int sharedLinkMode;
    private String httpURL;
    private String userName;
    private String pwd;
    /**
     * Held as an int, not a boolean; no values are checked here.
     */
    private int isAuth;
    private String handleKey;
    private boolean isEncrypt;
    private String psk;
    private boolean isTls;
    /**
     * Uses the same RTSPExtInfo type as the RTSP parameters.
     */
    private RTSPExtInfo httpExtInfo;

    public String getHandleKey() {
        return handleKey;
    }

    public RTSPExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    public String getHttpURL() {
        return httpURL;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public String getPsk() {
        return psk;
    }

    public String getPwd() {
        return pwd;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Boolean getters keep the is prefix, while their setters drop it (setEncrypt, setTls).
     */
    public boolean isEncrypt() {
        return isEncrypt;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public void setHttpExtInfo(RTSPExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
