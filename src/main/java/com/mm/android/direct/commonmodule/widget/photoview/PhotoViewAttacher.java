/*
 * Keeps an ImageView in matrix scale mode and builds its image matrix from two parts: baseMatrix
 * fits the picture inside the view, and suppMatrix holds the user's zoom and pan on top. Touches
 * go to a scale detector and a gesture detector that change suppMatrix. After each change,
 * checkAndDisplay pulls the picture back into place and pushes base then supp to the view. A new
 * picture or a change of the view's bounds rebuilds baseMatrix and clears suppMatrix, so any zoom
 * is lost.
 */
package com.mm.android.direct.commonmodule.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch, drag and double-tap zoom: the picture is fitted to the view and then
 * scaled by a matrix between the minimum (1x), medium and maximum scales.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    /**
     * Fit of the picture into the view; identity until the view and the picture both have a size.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; scales here are relative to the fitted picture.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused on every scale read.
     */
    private final float[] values = new float[9];
    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 3.0f;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector gives the distance as previous minus current position, so it is
                // negated to move the picture with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                checkAndDisplay();
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(new PhotoTapListener(this));
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = getScale() * factor;
                // A step that would leave the min..max range is dropped whole rather than cut to
                // the limit: at scale 2.9 a factor of 1.1 would give 3.19, so nothing changes.
                if (target < minScale || target > maxScale) {
                    return true;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplay();
                return true;
            }
        });
        updateBaseMatrix();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener != null ? listener : new PhotoTapListener(this));
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /** Current zoom relative to the fitted picture. */
    public float getScale() {
        suppMatrix.getValues(values);
        // Length of the matrix's first column, which is the x scale when there is no rotation;
        // after postScale(2, 2) from identity it gives 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (scale < minScale || scale > maxScale) {
            return;
        }
        // Factor from the current scale to the wanted one, applied around the focal point: from 1
        // to the medium 1.75 it is 1.75.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndDisplay();
    }

    /** Where the picture is drawn in the view, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the picture's own bounds through base then supp, giving view coordinates.
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat makes suppMatrix act after baseMatrix, so pan and zoom work in view pixels.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Keeps the picture covering the view when it is larger, centred when it is smaller. */
    private void checkAndDisplay() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            int vw = imageView.getWidth(), vh = imageView.getHeight();
            // A picture no wider than the view is centred: in a view 1000 wide, a rect 800 wide at
            // left 50 gives dx = 100 - 50 = 50. A wider picture has any gap at an edge closed:
            // left 20 gives dx -20, and right 900 gives dx 100.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            // The correction goes into suppMatrix, so later gestures start from the corrected
            // place.
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    /** Fits the picture into the view (centre inside); called when the picture or size changes. */
    public void update() {
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth(), vh = imageView.getHeight();
        baseMatrix.reset();
        // Without a picture, or before the view or picture has a size, baseMatrix stays identity;
        // onLayoutChange refits once the view is laid out.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            // CENTER keeps the aspect ratio, fits the whole picture inside the view and centres
            // it.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        imageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no picture, the touch is left to other handlers.
        if (imageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event, the scale detector first.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // lets the pager swipe when the picture is not zoomed
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > minScale);
        }
        // With a picture, the event is always reported as consumed.
        return handled || true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits, since refitting also throws away the zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix();
        }
    }
}
