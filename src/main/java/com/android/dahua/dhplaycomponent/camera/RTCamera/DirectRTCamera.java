package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Real-time camera for a device reached directly (IP or P2P login); the player logs in with the
 * parameter's LoginExtInfo and opens the channel's main or sub stream.
 */
public class DirectRTCamera extends Camera {
    private DirectRTCameraParam DirectRTCamera;

    public DirectRTCamera(DirectRTCameraParam DirectRTCamera) {
        super.className = "DirectRTCamera";
        this.DirectRTCamera = DirectRTCamera;
    }

    public DirectRTCameraParam getCameraParam() {
        return DirectRTCamera;
    }
}
