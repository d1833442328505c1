/*
 * Wraps a DirectPBCameraParam in a Camera. getCameraParam returns it typed as
 * DirectBaseCameraParam, so reading recordType or the time window needs a cast back to
 * DirectPBCameraParam.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;

public class DirectPBCamera extends Camera {
    private DirectPBCameraParam DirectPBCamera;

    public DirectPBCamera(DirectPBCameraParam DirectPBCamera) {

        super.className = "DirectPBCamera";
        this.DirectPBCamera = DirectPBCamera;
    }

    public DirectBaseCameraParam getCameraParam() {
        return DirectPBCamera;
    }

}
