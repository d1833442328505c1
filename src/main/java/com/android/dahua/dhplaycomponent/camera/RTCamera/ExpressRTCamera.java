/*
 * Wraps an ExpressRTCameraParam in the Camera base class under the type name "ExpressRTCamera".
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Real-time camera of a DSS Express platform.
 */
public class ExpressRTCamera extends Camera {
    private ExpressRTCameraParam ExpressRTCamera;

    /**
     * Sets the inherited className first, then keeps the parameter, which getCameraParam returns
     * unchanged.
     */
    public ExpressRTCamera(ExpressRTCameraParam ExpressRTCamera) {
        super.className = "ExpressRTCamera";
        this.ExpressRTCamera = ExpressRTCamera;
    }

    public ExpressRTCameraParam getCameraParam() {
        return ExpressRTCamera;
    }
}
