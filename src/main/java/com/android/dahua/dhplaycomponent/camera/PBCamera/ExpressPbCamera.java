/*
 * Wraps an ExpressPBCameraParam in a Camera, sets the inherited className to this class's name,
 * and keeps the parameter by reference.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class ExpressPbCamera extends Camera {
    private ExpressPBCameraParam ExpressPbCamera;

    public ExpressPbCamera(ExpressPBCameraParam ExpressPbCamera) {
        super.className = "ExpressPbCamera";
        this.ExpressPbCamera = ExpressPbCamera;
    }
}
