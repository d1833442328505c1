/*
 * Runs a camera preview on this view's surface, tied to three conditions kept in fields: a camera
 * set through setCamera, a surface reported by the holder callbacks, and the enabled flag toggled
 * by enablePreview and disablePreview. Each of these paths calls startCameraPreview or
 * stopCameraPreview. Those check the conditions and the previewing flag, so repeated or
 * out-of-order calls do nothing extra. setCamera also has the configuration manager pick a preview
 * size from the view's current size.
 */
package com.mm.android.dhqrscanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface that shows the camera's preview. The preview runs while a camera is set, the surface
 * exists and the preview is enabled.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private boolean surfaceReady = false;
    private boolean previewEnabled = true;
    private boolean previewing = false;
    private final CameraConfigurationManager configurationManager = new CameraConfigurationManager();

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraConfigurationManager getCameraConfigurationManager() {
        return configurationManager;
    }

    /**
     * A null camera stops the preview of the previous one.
     */
    public void setCamera(Camera camera) {
        if (this.camera != null && this.camera != camera) {
            stopCameraPreview();
        }
        this.camera = camera;
        if (camera != null) {
            // Before layout the view's size is 0, in which case the manager keeps the camera's
            // current preview size.
            configurationManager.initFromCameraParameters(camera, getWidth(), getHeight());
            startCameraPreview();
        }
    }

    public void enablePreview() {
        previewEnabled = true;
        startCameraPreview();
    }

    public void disablePreview() {
        previewEnabled = false;
        stopCameraPreview();
    }

    public void startCameraPreview() {
        if (camera == null || !surfaceReady || !previewEnabled || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            // Portrait screens turn the preview by 90 degrees, landscape by 0.
            camera.setDisplayOrientation(getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            // A failed start leaves previewing false, so a later surface or enable event tries
            // again.
            previewing = false;
        }
    }

    public void stopCameraPreview() {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // the camera may already be released
        }
        // Cleared even when stopPreview threw, so a later start is not blocked.
        previewing = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // Restarting after a size or format change shows the preview on the changed surface.
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCameraPreview();
    }
}
