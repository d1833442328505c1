/*
 * Extends CloudCameraParam with three playback settings: an M3uExtInfo object, a psk string and an
 * encryption flag, each stored and returned as given.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CloudCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;

public class CloudPBCameraParam extends CloudCameraParam {
    private M3uExtInfo m3uExtInfo;
    private String psk;
    private boolean isEncrypt;

    public M3uExtInfo getM3uExtInfo() {
        return m3uExtInfo;
    }

    public String getPsk() {
        return psk;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    /**
     * Keeps the M3uExtInfo by reference, and nothing here copies or validates it.
     */
    public void setM3uExtInfo(M3uExtInfo m3uExtInfo) {
        this.m3uExtInfo = m3uExtInfo;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

}
