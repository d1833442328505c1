package com.mm.android.direct.commonmodule.widget.timebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mm.android.playmodule.views.timebar.BaseDateSeekBar;

import java.util.Date;

/**
 * The day time bar of the playback pages (drawing and the day/progress/scale model are in
 * {@link BaseDateSeekBar}); the bar shows SCALE_LENGTH / scale seconds around the cursor.
 *
 * Dragging moves the day under the cursor: the listener hears the start of the touch, the new
 * scale when two fingers zoom, the time under the cursor when the finger lifts (onSeekTo: utc
 * seconds of the start date + progress, and the bar's window index) and the end of the touch.
 * A tap without a drag moves the cursor to the tapped point.
 */
public class DateSeekBar extends BaseDateSeekBar<ClipRect> {
    /** Seconds shown across the bar at scale 1 (the base class's TOTAL_LENGTH / scale). */
    public static final int SCALE_LENGTH = 86400;
    private static final float MAX_SCALE = SCALE_LENGTH / 60f;

    public interface OnSeekBarChangeListener {
        void onSeekStart(DateSeekBar bar, float x, float y);

        /** Two fingers changed the scale. */
        void onProgressChanged(DateSeekBar bar, float scale);

        /** The cursor was moved to a time: utc seconds, and the window the bar shows. */
        void onSeekTo(DateSeekBar bar, long time, int winIndex);

        void onSeekEnd(DateSeekBar bar, float x, float y);
    }

    private OnSeekBarChangeListener listener;
    private float downX;
    private float downProgress;
    private boolean dragged;
    private float pinchDistance;
    private float pinchScale;

    public DateSeekBar(Context context) {
        super(context, MAX_SCALE);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, MAX_SCALE);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** The date of a progress value: the start date plus that many seconds. */
    public Date progressToDate(float p) {
        return getDateByProgress(p);
    }

    // a mark every hour, or every 10 minutes when less than 8 hours are shown
    @Override
    protected int tickStep() {
        return visibleSpan() > 8 * 3600 ? 3600 : 600;
    }

    @Override
    protected float lastTick() {
        return Math.min(TOTAL_LENGTH, progress + visibleSpan() / 2);
    }

    @Override
    protected boolean tickLabelled(int t, int step) {
        return step == 600 || t % (3 * 3600) == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                downX = event.getX();
                downProgress = progress;
                dragged = false;
                pinchDistance = 0;
                if (listener != null) {
                    listener.onSeekStart(this, event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinchDistance = Math.abs(event.getX(0) - event.getX(1));
                    pinchScale = scale;
                    dragged = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && pinchDistance > 0) {
                    float d = Math.abs(event.getX(0) - event.getX(1));
                    if (d > 0) {
                        setScale(pinchScale * d / pinchDistance);
                        if (listener != null) {
                            listener.onProgressChanged(this, scale);
                        }
                    }
                } else if (pinchDistance == 0) {
                    float dx = event.getX() - downX;
                    if (Math.abs(dx) > TAP_SLOP) {
                        dragged = true;
                    }
                    if (dragged && getWidth() > 0) {
                        // the day moves with the finger, so the cursor's time goes the other way
                        setProgress(downProgress - dx / getWidth() * visibleSpan());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragged) {
                    setProgress(progressAt(event.getX()));
                }
                if (listener != null) {
                    listener.onSeekTo(this, startDate.getTime() / 1000 + (long) progress, winIndex);
                    listener.onSeekEnd(this, event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onSeekEnd(this, event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
