package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Real-time camera reached over RTSP (cloud devices without the RTSV command).
 */
public class RTSPRTCamera extends Camera {
    private RTSPRTCameraParam RTSPRTCamera;

    public RTSPRTCamera(RTSPRTCameraParam RTSPRTCamera) {
        super.className = "RTSPRTCamera";
        this.RTSPRTCamera = RTSPRTCamera;
    }

    public RTSPRTCameraParam getCameraParam() {
        return RTSPRTCamera;
    }
}
