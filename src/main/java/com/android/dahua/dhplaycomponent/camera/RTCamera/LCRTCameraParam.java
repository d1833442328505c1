/*
 * Adds one int, bateMode, to the token, device ID, encryption key and channel ID inherited from
 * LCBaseCameraParam. bateMode reads 0 until set.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.LCBaseCameraParam;

public class LCRTCameraParam extends LCBaseCameraParam{
    private int bateMode;

    public int getBateMode() {
        return bateMode;
    }

    public void setBateMode(int bateMode) {
        this.bateMode = bateMode;
    }
}
