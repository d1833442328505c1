package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

/**
 * The seek bar of the file, cloud and picture playback controls: a rounded track from 0 to max,
 * the recorded stretches (clip rects, in the same units) drawn over it, and a round thumb at the
 * progress. Touching moves the thumb; the listener hears the start of a drag, each move (with the
 * touch position, for the time bubble) and the end, and reads the progress from the bar.
 * In DVR mode the thumb's left edge sits at the progress point, otherwise it is centred on it.
 */
public class DVRSeekBar extends View {
    public interface SeekBarListener {
        void onStartTrackingTouch(DVRSeekBar seekBar, float x, float y);

        void onProgressChanged(DVRSeekBar seekBar, float x, float y);

        void onStopTrackingTouch(DVRSeekBar seekBar);
    }

    private SeekBarListener listener;
    private float max = 100;
    private float progress;
    private boolean dvr = true;
    private boolean canTouch = true;
    private ArrayList<ClipRect> clipRects;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barHeight;
    private float thumbRadius;

    public DVRSeekBar(Context context) {
        super(context);
        init();
    }

    public DVRSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        barHeight = 3 * density;
        thumbRadius = 8 * density;
        trackPaint.setColor(0xff5a5a5a);
        clipPaint.setColor(0xff1e90ff);
        thumbPaint.setColor(0xffffffff);
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public float getMax() {
        return max;
    }

    /** max is kept at least 1, so positions never divide by zero. */
    public void setMax(float max) {
        this.max = max <= 0 ? 1 : max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setDVR(boolean dvr) {
        this.dvr = dvr;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public ArrayList<ClipRect> getClipRects() {
        return clipRects;
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        this.clipRects = clipRects;
        invalidate();
    }

    /** Clears the clip rects and puts the thumb back at 0. */
    public void reset() {
        clipRects = null;
        setProgress(0);
    }

    public float getSeekBarWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    /** The x of a value on the track. */
    public float positionOf(float value) {
        return trackLeft() + value / max * getSeekBarWidth();
    }

    /** The value at an x on the track, clamped to 0..max. */
    public float progressAt(float x) {
        float w = getSeekBarWidth();
        if (w <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(max, (x - trackLeft()) / w * max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float left = trackLeft();
        float right = left + getSeekBarWidth();
        canvas.drawRoundRect(new RectF(left, cy - barHeight / 2, right, cy + barHeight / 2), barHeight / 2,
                barHeight / 2, trackPaint);
        if (clipRects != null) {
            for (ClipRect r : clipRects) {
                float l = positionOf(Math.max(0, r.start));
                float rr = positionOf(Math.min(max, r.end));
                if (rr > l) {
                    canvas.drawRect(l, cy - barHeight / 2, rr, cy + barHeight / 2, clipPaint);
                }
            }
        }
        float x = positionOf(progress);
        if (dvr && progress > 0) {
            x += thumbRadius;
        }
        canvas.drawCircle(Math.min(x, right), cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return true;
        }
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        progress = progressAt(x);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, x, getHeight());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onProgressChanged(this, x, getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
