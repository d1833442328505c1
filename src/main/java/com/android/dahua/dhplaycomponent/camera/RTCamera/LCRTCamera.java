package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Real-time camera of the open platform, played by token, device id and channel.
 */
public class LCRTCamera extends Camera {
    private LCRTCameraParam LCRTCamera;

    public LCRTCamera(LCRTCameraParam LCRTCamera) {
        super.className = "LCRTCamera";
        this.LCRTCamera = LCRTCamera;
    }

    public LCRTCameraParam getCameraParam() {
        return LCRTCamera;
    }
}
