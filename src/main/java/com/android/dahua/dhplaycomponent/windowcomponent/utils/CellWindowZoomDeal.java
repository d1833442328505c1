/*
 * Turns a stream of MotionEvents into pinch-zoom callbacks on an ICellWinow. A second pointer
 * going down starts a zoom, moves report a step factor, and lifting a pointer or cancelling ends
 * it with a result code. The mode and the two spacing values persist between events, so every
 * event of one gesture must pass through the same instance.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.listener.ICellWinow;

public class CellWindowZoomDeal {
    /**
     * Mode values; NONE and ZOOM double as the result codes passed to onZoomEnd.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    int mode;
    float zoomStartdis;
    float zoomEnddis;
    float currentScale;
    ICellWinow mListener;
    public CellWindowZoomDeal(ICellWinow listener){
        mListener =listener;
        currentScale=1;
        mode = NONE;
    }
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    public boolean dealZoomMode(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    mode = ZOOM;
                    zoomStartdis = this.spacing(event);
                    mListener.onZoomBegin();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode ==ZOOM) {
                    // ZOOM is reported when the last measured spacing exceeds the starting one,
                    // meaning the fingers spread apart; otherwise NONE is reported.
                    if (zoomEnddis > zoomStartdis) {
                        mListener.onZoomEnd(ZOOM);
                    } else {
                        mListener.onZoomEnd(NONE);
                    }
                    // The scale resets so the next gesture's first step is measured from 1.
                    currentScale =1;
                    mode = NONE;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If only one pointer is left in the middle of a zoom, the zoom ends here with
                // NONE.
                if (event.getPointerCount() == 1 && mode == ZOOM) {
                    mode = NONE;
                    mListener.onZoomEnd(NONE);
                    return true;
                }
                if (mode == ZOOM) {
                    zoomEnddis = this.spacing(event);
                    // dis is the total ratio since the start and step the change since the last
                    // move: a start spacing of 100, then 150, gives step 1.5; then 200 gives 2 /
                    // 1.5 ≈ 1.33, and the steps multiply back to 2.
                    float dis = zoomEnddis / zoomStartdis;
                    float step = dis / currentScale;
                    mListener.onDoingZoom(step);
                    currentScale = dis;
                    return true;
                }
                break;
            default:
                break;
        }
        // False tells the caller this class did not handle the event.
        return false;
    }

    public int getMode() {
        return mode;
    }
}
