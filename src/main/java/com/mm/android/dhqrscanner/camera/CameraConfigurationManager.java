package com.mm.android.dhqrscanner.camera;

import android.hardware.Camera;

/**
 * Picks the preview size of the open camera and keeps it, so that scan rectangles can be scaled
 * to the frames' coordinates.
 */
public class CameraConfigurationManager {
    private int previewWidth;
    private int previewHeight;

    /**
     * Takes the supported preview size closest to the given view size (orientation ignored) and
     * sets it on the camera.
     */
    public void initFromCameraParameters(Camera camera, int viewWidth, int viewHeight) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        if (parameters.getSupportedPreviewSizes() != null && viewWidth > 0 && viewHeight > 0) {
            int longSide = Math.max(viewWidth, viewHeight);
            int shortSide = Math.min(viewWidth, viewHeight);
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                long diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        if (best != null) {
            previewWidth = best.width;
            previewHeight = best.height;
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
