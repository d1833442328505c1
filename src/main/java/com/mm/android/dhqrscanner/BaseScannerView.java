/*
 * Shows a camera preview and passes frames, one at a time, to a decode handler running on its own
 * "Camera_decode" thread. startCamera opens the back camera and, 500 ms later, asks for a single
 * preview frame. onPreviewFrame sends that frame to the decode thread as message 1, and the result
 * comes back as message 2 to decodeMessageHandler. An empty result, or no listener, asks for the
 * next frame. A decoded text goes to the listener together with the preview size, and no further
 * frame is requested, so scanning pauses until startCamera or restartCamera runs again.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mm.android.dhqrscanner.camera.CameraPreview;

public abstract class BaseScannerView extends RelativeLayout implements Camera.PreviewCallback, ScanResultHandler.DecodeCallback {

    /**
     * Null whenever no camera is open; checked before every camera call.
     */
    CameraPreview cameraPreview;
    ScannerStyleView scannerStyleView;

    Handler mainHandler;
    Camera camera;

    /**
     * Created in every constructor, and kept by release; only quitDecodeThread ends it.
     */
    HandlerThread decodeThread;
    ScanResultHandler decodeHandler;

    DecodeResultListener resultListener;

    public interface DecodeResultListener {
        void onDecodeResult(String result, byte[] data, int width, int height);

        void onCameraError();
    }

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the view and runs the listener there.
     */
    Handler decodeMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2: // decode result

                    String result = (String) msg.obj;
                    // Nothing is delivered without a listener, and one-shot callbacks mean a new
                    // frame must be requested each time or the preview stops feeding the decoder.
                    if (resultListener == null || TextUtils.isEmpty(result)) {
                        // nothing decoded: request the next preview frame
                        try {
                            camera.setOneShotPreviewCallback(BaseScannerView.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    try {
                        // Exceptions here are caught and printed, including a null camera if
                        // stopCamera ran before the result arrived.
                        Camera.Parameters parameters = camera.getParameters();
                        Camera.Size size = parameters.getPreviewSize();
                        final int width = size.width;
                        final int height = size.height;
                        // The frame bytes come from decodeHandler rather than from the message,
                        // and width and height are read from the current preview size.
                        resultListener.onDecodeResult(result, decodeHandler.getFrameData(), width, height);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };


    public BaseScannerView(Context context) {
        super(context);
        initView(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void startDecodeThread(Context context) {
        decodeThread = new HandlerThread("Camera_decode");
        decodeThread.start();

        decodeHandler = new ScanResultHandler(context, decodeThread.getLooper(), decodeMessageHandler, this);

    }


    private void openCamera(int index) {
        try {
            camera = Camera.open(index);
            cameraPreview.setCamera(camera);
        } catch (Exception e) {
            // Set the listener before startCamera, or an open failure is reported to no one.
            if (resultListener != null) resultListener.onCameraError();
        }
    }

    private void initView(Context context) {
        cameraPreview = new CameraPreview(context);
        mainHandler = new Handler();
        this.addView(cameraPreview);
        // Runs last, so the preview view exists before the decode handler is created.
        startDecodeThread(context);
    }


    public void stopCamera() {
        try {
            if (camera != null) {
                cameraPreview.stopCameraPreview();
                cameraPreview.setCamera(null);
                // If an earlier step throws, the exception is swallowed and camera stays non-null.
                camera.release();
                camera = null;
            }
        } catch (Exception e) {

        }
    }

    public void openCameraFacing(int mFacing) {
        // Does nothing if a camera is already open; otherwise opens the first camera whose facing
        // matches, and if none matches, nothing opens and no error is reported.
        if (camera == null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == mFacing) {
                    openCamera(i);
                    return;
                }
            }
        }
    }


    public void setPreviewActive(boolean active) {
        if (active) {
            cameraPreview.enablePreview();
        } else {
            cameraPreview.disablePreview();
        }
    }


    /**
     * Switches the open camera's flashlight (torch) on or off; no camera open, nothing happens.
     */
    public void setFlashlight(boolean on) {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void startCamera() {
        openCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Removing before posting keeps repeated startCamera calls from queuing two frame
        // requests.
        mainHandler.removeCallbacks(requestPreviewFrameRunnable);
        mainHandler.postDelayed(requestPreviewFrameRunnable, 500);
    }

    public void restartCamera() {
        // With a camera already open, this only requests a new frame, which is how scanning
        // resumes after a result.
        startCamera();
    }


    public void release() {
        if (decodeHandler != null) {
            // Pending decode work and undelivered results are dropped first, so no frame request
            // is issued after the camera is released below.
            decodeHandler.removeCallbacksAndMessages(null);
        }
        if (decodeMessageHandler != null) {
            decodeMessageHandler.removeCallbacksAndMessages(null);
        }
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
            } catch (Exception e) {

            }
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacks(requestPreviewFrameRunnable);
        }
        stopCamera();
    }

    public void quitDecodeThread() {
        if (decodeThread != null) {
            // After the looper quits, messages sent to decodeHandler are not processed, so this
            // view cannot decode again.
            decodeThread.quit();
        }
    }

    /**
     * Everything release does, and the decode thread ends too; for a screen that goes away.
     */
    public void releaseCamera() {
        release();
        quitDecodeThread();
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        int width = size.width;
        int height = size.height;

        // 1: decode request for the decode thread
        decodeHandler.sendMessage(decodeHandler.obtainMessage(
                1,
                width, height, data));
    }


    private Runnable requestPreviewFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                try {
                    // Registers for exactly one frame; the next request comes only from
                    // decodeMessageHandler after an empty result, or from startCamera.
                    camera.setOneShotPreviewCallback(BaseScannerView.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setHandleDecodeResuleListener(DecodeResultListener listener) {
        this.resultListener = listener;
    }

}
