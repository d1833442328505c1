/*
 * Wraps a FileCameraParam in a Camera and exposes it through getFileCameraParam.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class FileCamera extends Camera {
    public static final String CLASS_NAME = "FileCamera";
    /**
     * The initializer runs before the constructor body, so this default instance is always
     * replaced by the argument, even a null one.
     */
    private FileCameraParam FileCamera = new FileCameraParam();

    public FileCamera(FileCameraParam FileCamera) {
        super.className = CLASS_NAME;
        this.FileCamera = FileCamera;
    }

    public FileCameraParam getFileCameraParam() {
        return FileCamera;
    }
}
