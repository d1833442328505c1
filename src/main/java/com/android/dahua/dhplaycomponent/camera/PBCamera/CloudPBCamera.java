/*
 * Wraps a CloudPBCameraParam in a Camera and hands the same object back from getCameraParam, so
 * settings changed on it after construction stay visible.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudPBCamera extends Camera {
    private CloudPBCameraParam CloudPBCamera;

    public CloudPBCamera(CloudPBCameraParam CloudPBCamera) {
        super.className = "CloudPBCamera";
        this.CloudPBCamera = CloudPBCamera;
    }

    public CloudPBCameraParam getCameraParam() {
        return CloudPBCamera;
    }


}
