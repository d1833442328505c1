package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Real-time camera reached over HTTP (cloud devices that support the RTSV command).
 */
public class HttpRTCamera extends Camera {
    private HttpRTCameraParam HttpRTCamera;

    public HttpRTCamera(HttpRTCameraParam HttpRTCamera) {
        super.className = "HttpRTCamera";
        this.HttpRTCamera = HttpRTCamera;
    }

    public HttpRTCameraParam getCameraParam() {
        return HttpRTCamera;
    }
}
