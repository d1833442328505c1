/*
 * Wraps a DPSRTCameraParam in the Camera base class under the type name "DPSRTCamera".
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Real-time camera of a DSS platform.
 */
public class DPSRTCamera extends Camera {
    private DPSRTCameraParam DPSRTCamera;

    public DPSRTCamera(DPSRTCameraParam DPSRTCamera) {
        super.className = "DPSRTCamera";
        this.DPSRTCamera = DPSRTCamera;
    }

    /**
     * Returns exactly the object given to the constructor, null included.
     */
    public DPSRTCameraParam getCameraParam() {
        return DPSRTCamera;
    }
}
