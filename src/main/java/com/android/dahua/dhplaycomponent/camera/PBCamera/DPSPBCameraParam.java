/*
 * Plain holder for a playback request: a PlayBackInfo, a camera ID, a psk, an encryption flag and
 * a dpHandle, each passed through its setter and getter without checks.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.PlayBackInfo;

public class DPSPBCameraParam {
    private PlayBackInfo playBackInfo;
    private String cameraID;
    private String psk;
    private boolean isEncrypt;
    private String dpHandle;//设置了 dpHandle isEncrypt才有效

    public PlayBackInfo getPlayBackInfo() {
        return playBackInfo;
    }

    public String getCameraID() {
        return cameraID;
    }

    public String getDpHandle() {
        return dpHandle;
    }

    public String getPsk() {
        return psk;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public void setDpHandle(String dpHandle) {
        this.dpHandle = dpHandle;
    }

    /**
     * The parameter encrypt does not shadow the field, so the unqualified assignment targets
     * isEncrypt.
     */
    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    /**
     * Stores the PlayBackInfo reference itself, so later changes to that object are seen by
     * getPlayBackInfo.
     */
    public void setPlayBackInfo(PlayBackInfo playBackInfo) {
        this.playBackInfo = playBackInfo;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

}
