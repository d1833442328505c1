/*
 * Keeps zoom and a pan offset as state and turns them into the image matrix in applyMatrix: the
 * picture is first fitted whole and centred, then scaled by zoom and shifted by the offset.
 * onTouchEvent updates that state from one-finger drags and two-finger pinches and decides whether
 * the gesture was a tap. setBitmap resets the state, and onSizeChanged reapplies it for the new
 * size.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture pane of picture playback: shows a snapshot, which two fingers zoom (1x to 4x) and
 * one finger moves while zoomed; a tap (a touch that barely moved) goes to the click listener. While
 * a picture is being fetched a loading mark is drawn over it.
 */
public class GestureImageView extends ImageView {
    public interface OnGestureClickListener {
        void onClick(android.view.View view);
    }

    private static final float MAX_ZOOM = 4f;
    private static final float TAP_SLOP = 10f;

    private OnGestureClickListener clickListener;
    private Bitmap bitmap;
    private boolean loading;
    private float zoom = 1f;
    private float offsetX;
    private float offsetY;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private float pinchDistance;
    private float pinchZoom;
    private final Paint loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureImageView(Context context) {
        super(context);
        init();
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // MATRIX lets applyMatrix alone decide scale and position.
        setScaleType(ScaleType.MATRIX);
        loadingPaint.setColor(0xccffffff);
        loadingPaint.setStyle(Paint.Style.STROKE);
        loadingPaint.setStrokeWidth(4);
    }

    public void setOnGestureClickListener(OnGestureClickListener listener) {
        this.clickListener = listener;
    }

    /** Shows the picture (null clears it) at zoom 1. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        zoom = 1f;
        offsetX = 0;
        offsetY = 0;
        setImageBitmap(bitmap);
        applyMatrix();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void showLoading() {
        loading = true;
        invalidate();
    }

    public void hideLoading() {
        loading = false;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    public float getZoom() {
        return zoom;
    }

    private void applyMatrix() {
        Matrix m = new Matrix();
        // Without a picture, or before the first layout, the identity matrix is set; onSizeChanged
        // applies the real one once the size is known.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float s = fit * zoom;
            // Example: a 1000x500 view, a 2000x1000 picture and zoom 2 give fit 0.5, s 1 and dx =
            // (1000 - 2000) / 2 + offsetX = -500 + offsetX.
            float dx = (getWidth() - bitmap.getWidth() * s) / 2 + offsetX;
            float dy = (getHeight() - bitmap.getHeight() * s) / 2 + offsetY;
            m.postScale(s, s);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            // An open arc of 270 degrees, with a radius of an eighth of the shorter side, is drawn
            // over the picture.
            float r = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r,
                    0, 270, false, loadingPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                // Each new gesture is a tap candidate until it moves or gets a second finger.
                moved = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinchDistance = distance(event);
                    pinchZoom = zoom;
                    // A second finger makes the gesture a pinch, never a tap; zoom then scales
                    // from its value at this moment.
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && pinchDistance > 0) {
                    // Zoom is the start zoom times the change in finger distance, kept within 1 to
                    // 4: starting from 1, fingers moving from 200px apart to 500px apart give 2.5.
                    zoom = Math.max(1f, Math.min(MAX_ZOOM, pinchZoom * distance(event) / pinchDistance));
                    if (zoom == 1f) {
                        // Back at 1, the offset is dropped so the picture recentres.
                        offsetX = 0;
                        offsetY = 0;
                    }
                    applyMatrix();
                } else {
                    if (Math.abs(event.getX() - downX) > TAP_SLOP || Math.abs(event.getY() - downY) > TAP_SLOP) {
                        moved = true;
                    }
                    // Panning only happens while zoomed; at 1, a drag only cancels the tap.
                    if (zoom > 1f) {
                        offsetX += event.getX() - lastX;
                        offsetY += event.getY() - lastY;
                        applyMatrix();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // A pinchDistance of 0 stops pinching until two fingers go down again, and the
                // last point is taken from the finger that stays, so the next one-finger move does
                // not jump.
                pinchDistance = 0;
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a gesture that never left the 10px slop and never had a second finger.
                if (!moved && clickListener != null) {
                    clickListener.onClick(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        // Distance between the first two pointers only; further fingers are ignored.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
