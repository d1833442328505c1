/*
 * Extends BaseCameraParam with settings for playback over an HTTP URL: encryption and TLS flags,
 * reverse play, speed and start offset, a shared link mode, credentials, an auth flag, a handle
 * key and an HttpExtInfo. Every accessor passes its value through unchanged, so ints and strings
 * keep their Java defaults of 0 and null until set.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.RTCamera.BaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;

public class HttpPBCameraParam extends BaseCameraParam {


    private boolean isEncrypt;
    private boolean isTls;
    private boolean isReverse;
    /**
     * speed and offsetTime are ints with no range check, so any value a caller passes, negatives
     * included, is stored.
     */
    private int speed;
    private int offsetTime;
    /**
     * Another int kept as given; nothing here maps it to named modes.
     */
    private int sharedLinkMode;
    private String psk;


    /**
     * userName and pwd are kept as plain strings and returned unchanged by their getters.
     */
    private String userName;
    private String pwd;
    /**
     * An int rather than a boolean; getIsAuth returns whatever setIsAuth stored.
     */
    private int isAuth;
    private String handleKey;
    private String httpURL;
    /**
     * Stored by reference, so getHttpExtInfo returns the same object given to setHttpExtInfo.
     */
    private HttpExtInfo httpExtInfo;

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

    public int getOffsetTime() {
        return offsetTime;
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

    public int getSpeed() {
        return speed;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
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

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTls(boolean isTls) {
        this.isTls = isTls;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
