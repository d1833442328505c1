/*
 * Extends BaseCameraParam with the settings for an HTTP-based stream: credentials, psk, encryption
 * and TLS flags, URL, handle key, link mode, an auth value and a nested HttpExtInfo. Accessors
 * store and return values without checks.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;

public class HttpRTCameraParam extends BaseCameraParam{
    private String userName;
    private String pwd;
    private String psk;
    /**
     * This flag and isTls both default to false. An instance built without setEncrypt or setTls
     * reports neither.
     */
    private boolean isEncrypt;
    private String httpURL;
    private String handleKey;
    private int sharedLinkMode;
    /**
     * An int, not a boolean, so getIsAuth() hands back whatever number was stored.
     */
    private int isAuth;
    private boolean isTls;
    /**
     * Nested by reference. getHttpExtInfo() returns the same object that was set, so changing it
     * later changes what this parameter carries. It is null until set.
     */
    private HttpExtInfo httpExtInfo;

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

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public String getHttpURL() {
        return httpURL;
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public HttpExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    public void setHttpExtInfo(HttpExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }

}
