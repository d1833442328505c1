/*
 * Wraps an RTSPPBCameraParam in a Camera. getCameraParam returns it typed as RTSPBaseCameraParam,
 * so reaching speed, offset or reverse needs a cast to RTSPPBCameraParam.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;

public class RTSPPBCamera extends Camera {

    public RTSPPBCamera(RTSPPBCameraParam RTSPPBCamera) {
        super.className = "RTSPPBCamera";
        this.RTSPPBCamera = RTSPPBCamera;
    }

    public RTSPBaseCameraParam getCameraParam() {
        return RTSPPBCamera;
    }

    private RTSPPBCameraParam RTSPPBCamera;



}
