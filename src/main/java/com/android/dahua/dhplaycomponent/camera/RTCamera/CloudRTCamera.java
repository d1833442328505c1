/*
 * Wraps a CloudCameraParam in the Camera base class under the type name "CloudRTCamera"; the
 * parameter type comes from the inner package.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.CloudCameraParam;
/**
 * Real-time camera played from a cloud HLS (m3u) address.
 */
public class CloudRTCamera extends Camera {
    private CloudCameraParam CloudRTCamera;

    public CloudRTCamera(CloudCameraParam CloudRTCamera) {
        super.className = "CloudRTCamera";
        this.CloudRTCamera = CloudRTCamera;
    }

    /**
     * Returns the constructor's argument unchanged, including null.
     */
    public CloudCameraParam getCameraParam() {
        return CloudRTCamera;
    }
}
