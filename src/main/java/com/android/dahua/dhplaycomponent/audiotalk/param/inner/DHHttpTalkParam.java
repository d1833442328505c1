/*
 * Mutable holder of HTTP talk settings that DHHttpTalk nests; Gson writes it field by field, so
 * field names rather than accessor names form the JSON keys.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;

public class DHHttpTalkParam {
    private String httpURL;
    /**
     * These booleans are read through isEncrypt and isTls but set through setEncrypt and setTls,
     * because the field names carry the is prefix.
     */
    private boolean isEncrypt;
    private boolean isTls;
    private String userName;
    /**
     * The credentials and keys are stored as given and go into the JSON string along with the
     * other fields.
     */
    private String pwd;
    /**
     * This is an int, not a boolean; the setter passes any value through.
     */
    private int isAuth;
    /**
     * This nested object is serialized by Gson together with this holder, and it is held by
     * reference.
     */
    private HttpExtInfo httpExtInfo;
    private String psk;
    private String handleKey;
    private int sharedLinkMode;
    //  GETTER

    public String getHandleKey() {
        return handleKey;
    }

    public HttpExtInfo getHttpExtInfo() {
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

    public void setHttpExtInfo(HttpExtInfo httpExtInfo) {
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
