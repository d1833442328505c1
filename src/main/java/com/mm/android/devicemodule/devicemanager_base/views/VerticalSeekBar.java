/*
 * Shows a stock SeekBar upright, minimum at the bottom, by swapping width and height when
 * measuring and sizing and by rotating the canvas before the base class draws. Touches set
 * progress from their vertical position through updateProgressFromEvent. After
 * setInScrollingContainer(true), tracking waits until the finger has moved more than touchSlop
 * vertically; otherwise it starts on the first touch.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // touchSlop is set here and by the two-argument constructor; the one-argument form leaves
        // it 0, so any movement starts tracking.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and shifting by the view height lays the base class's horizontal
        // track along the view's height, starting at the bottom edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped so the base class measures its track against the available
        // height, and the result is swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-applies the swapped size to the base class after every progress change, including
        // each one made by a touch.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In a scrolling container only the start Y is stored, and the press becomes a
                // drag in ACTION_MOVE once it passes touchSlop.
                if (isInScrollingContainer()) {
                    touchStartY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    startTracking();
                    updateProgressFromEvent(event);
                    disallowParentIntercept();

                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromEvent(event);
                } else {
                    final float yDiff = Math.abs(event.getY() - touchStartY);
                    if (yDiff > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        updateProgressFromEvent(event);
                        disallowParentIntercept();
                    }
                }

                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgressFromEvent(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    // A tap that never became a drag still sets progress once, at the release
                    // point.
                    startTracking();
                    updateProgressFromEvent(event);
                    stopTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    stopTracking();
                    setPressed(false);
                }
                invalidate();
                break;
        }

        // Every action is consumed while the view is enabled, so this view receives the rest of
        // each gesture.
        return true;
    }

    /**
     * Progress is the touch's height above the bottom padding as a share of the height between the
     * paddings. For example, with height 200, paddings 10 and 10, max 100 and y 100, effectHeight
     * is 180, scale is (180 - 100 + 10) / 180 = 0.5, and progress is progressOffset + 50. A touch
     * below the bottom padding gives 0 and one above the top padding gives max, without the
     * offset. The sum is truncated to int.
     */
    private void updateProgressFromEvent(MotionEvent event) {
        float scale;
        float progress = 0;
        int height = getHeight();
        int topPaddings = getPaddingTop();
        int bottomPaddings = getPaddingBottom();
        int effectHeight = height - topPaddings - bottomPaddings;
        int y = (int) event.getY();

        if (y > height - bottomPaddings) {
            progress = 0;
            scale = 0.0f;
        } else if (y < topPaddings) {
            progress = 0.0f;
            scale = 1.0f;
        } else {
            progress = progressOffset;
            scale = (float) (effectHeight - y + topPaddings) / (float) effectHeight;
        }

        progress += (getMax() * scale);

        setProgress((int) progress);
    }

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    void startTracking() {
        tracking = true;
    }

    void stopTracking() {
        tracking = false;
    }

    /**
     * touchStartY is recorded on ACTION_DOWN only in a scrolling container and is compared in
     * ACTION_MOVE until dragging starts.
     */
    private float touchStartY;
    private int touchSlop;
    private boolean inScrollingContainer = false;
    private boolean tracking;
    float progressOffset;
}
