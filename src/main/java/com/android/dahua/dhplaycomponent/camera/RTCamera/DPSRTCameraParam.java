/*
 * Groups a camera id, psk, an encryption flag and a handle string with a RealInfo that carries the
 * stream settings. All of them are stored and returned unchanged through accessors.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RealInfo;

public class DPSRTCameraParam {
    private String cameraID;
    private String psk;
    private boolean isEncrypt;
    private String dpHandle;
    /**
     * Held by reference. getRealInfo() returns the same RealInfo given to setRealInfo(), so later
     * edits through either reference show up here. It is null until set.
     */
    private RealInfo realInfo;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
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

    public String getDpHandle() {
        return dpHandle;
    }

    public void setDpHandle(String dpHandle) {
        this.dpHandle = dpHandle;
    }

    public RealInfo getRealInfo() {
        return realInfo;
    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }
}
