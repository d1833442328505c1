/*
 * Wraps a CloudBaseRTCameraParam in the Camera base class under the type name "CloudBaseRTCamera".
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Real-time camera of a cloud-base platform.
 */
public class CloudBaseRTCamera extends Camera {
    private CloudBaseRTCameraParam CloudBaseRTCamera;

    public CloudBaseRTCamera(CloudBaseRTCameraParam CloudBaseRTCamera) {
        super.className = "CloudBaseRTCamera";
        this.CloudBaseRTCamera = CloudBaseRTCamera;
    }

    /**
     * Returns exactly the object passed to the constructor, including null.
     */
    public CloudBaseRTCameraParam getCameraParam() {
        return CloudBaseRTCamera;
    }
}
