/*
 * Wraps a DPSPBCameraParam in a Camera, names itself in the inherited className, and returns the
 * stored parameter object unchanged from getCameraParam.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DPSPBCamera extends Camera {
    private DPSPBCameraParam DPSPBCamera;

    public DPSPBCamera(DPSPBCameraParam DPSPBCamera) {
        super.className = "DPSPBCamera";
        this.DPSPBCamera = DPSPBCamera;
    }

    public DPSPBCameraParam getCameraParam() {
        return DPSPBCamera;
    }

}
