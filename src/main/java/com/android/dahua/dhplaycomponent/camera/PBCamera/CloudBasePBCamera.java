/*
 * Wraps a CloudBasePBParam in a Camera, sets the inherited className to this class's name, and
 * keeps the parameter object by reference.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudBasePBCamera extends Camera {
    public CloudBasePBCamera(CloudBasePBParam CloudBasePBParam) {
        super.className = "CloudBasePBCamera";
        this.CloudBasePBCamera = CloudBasePBParam;
    }

    private CloudBasePBParam CloudBasePBCamera;
}
