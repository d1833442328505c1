/*
 * Wraps an HttpPBCameraParam in a Camera and returns the same object from getCameraParam, so edits
 * made to it afterwards are visible.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class HttpPBCamera extends Camera {

    public HttpPBCamera(HttpPBCameraParam HttpPBCamera) {
        super.className = "HttpPBCamera";
        this.HttpPBCamera = HttpPBCamera;
    }

    public HttpPBCameraParam getCameraParam() {
        return HttpPBCamera;
    }

    private HttpPBCameraParam HttpPBCamera;

}
