/*
 * Wraps an LCPBCameraParam in a Camera, names itself in className, and returns the stored
 * parameter object from getCameraParam.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class LCPBCamera extends Camera {

    public LCPBCamera(LCPBCameraParam LCPBCamera) {
        super.className = "LCPBCamera";
        this.LCPBCamera = LCPBCamera;
    }

    public LCPBCameraParam getCameraParam() {
        return LCPBCamera;
    }

    private LCPBCameraParam LCPBCamera;

}
