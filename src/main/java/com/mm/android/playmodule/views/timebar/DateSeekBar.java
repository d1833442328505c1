package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The day time bar of device playback (drawing and the day/progress/scale model are in
 * {@link BaseDateSeekBar}); it shows at most MAX_SCALE times zoomed in.
 *
 * Dragging moves the day under the cursor: the listener hears the start of a drag, each move with
 * the visible range, and at the end the time under the cursor (onSeekTime: utc seconds of the
 * start date + progress, and the scale). A tap without a drag moves the cursor's time to the
 * tapped point (onSeekFinished with that progress). Two fingers change the scale.
 */
public class DateSeekBar extends BaseDateSeekBar<ClipRect> {
    public static final float MAX_SCALE = 48f;

    public interface OnSeekBarChangeListener {
        void onStartSeek(DateSeekBar seekBar, float start, float stop);

        void onSeeking(DateSeekBar seekBar, float start, float stop);

        void onSeekTime(DateSeekBar seekBar, long time, int scale);

        void onSeekFinished(DateSeekBar seekBar, float progress);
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

    // hour marks, every hour at scale < 8, else every 10 minutes
    @Override
    protected int tickStep() {
        return scale < 8 ? 3600 : 600;
    }

    @Override
    protected float lastTick() {
        return Math.min(TOTAL_LENGTH, visibleStart() + visibleSpan());
    }

    @Override
    protected boolean tickLabelled(int t, int step) {
        return scale >= 2 || t % (3 * 3600) == 0;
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
                if (listener != null) {
                    listener.onStartSeek(this, visibleStart(), visibleStart() + visibleSpan());
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinchDistance = distance(event);
                    pinchScale = scale;
                    dragged = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && pinchDistance > 0) {
                    setScale(pinchScale * distance(event) / pinchDistance);
                } else {
                    float dx = event.getX() - downX;
                    if (Math.abs(dx) > TAP_SLOP) {
                        dragged = true;
                    }
                    if (dragged && getWidth() > 0) {
                        setProgress(downProgress - dx / getWidth() * visibleSpan());
                    }
                }
                if (listener != null) {
                    listener.onSeeking(this, visibleStart(), visibleStart() + visibleSpan());
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                pinchDistance = 0;
                if (event.getPointerCount() == 2) {
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    downX = event.getX(remaining);
                    downProgress = progress;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (dragged) {
                    if (listener != null) {
                        listener.onSeekTime(this, startDate.getTime() / 1000 + (long) progress, (int) scale);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setProgress(progressAt(event.getX()));
                    if (listener != null) {
                        listener.onSeekFinished(this, progress);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
