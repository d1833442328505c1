package com.mm.android.direct.commonmodule.widget.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The day time bar of the playback pages. It covers one day (TOTAL_LENGTH seconds) from the start
 * date; the progress is the time (seconds from the start date) under the cursor in the middle of
 * the bar. The bar shows SCALE_LENGTH / scale seconds around the cursor; the recorded stretches
 * (clip rects) are filled in the fill colour, a cut range (clipping a recording) over them.
 *
 * Dragging moves the day under the cursor: the listener hears the start of the touch, the new
 * scale when two fingers zoom, the time under the cursor when the finger lifts (onSeekTo: utc
 * seconds of the start date + progress, and the bar's window index) and the end of the touch.
 * A tap without a drag moves the cursor to the tapped point.
 */
public class DateSeekBar extends View {
    /** Seconds of the day the bar covers. */
    public static final int TOTAL_LENGTH = 86400;
    /** Seconds shown across the bar at scale 1. */
    public static final int SCALE_LENGTH = 86400;
    private static final float MAX_SCALE = SCALE_LENGTH / 60f;
    private static final float TAP_SLOP = 10f;

    public interface OnSeekBarChangeListener {
        void onSeekStart(DateSeekBar bar, float x, float y);

        /** Two fingers changed the scale. */
        void onProgressChanged(DateSeekBar bar, float scale);

        /** The cursor was moved to a time: utc seconds, and the window the bar shows. */
        void onSeekTo(DateSeekBar bar, long time, int winIndex);

        void onSeekEnd(DateSeekBar bar, float x, float y);
    }

    private OnSeekBarChangeListener listener;
    private Date startDate = new Date();
    private int winIndex;
    private float progress;
    private float scale = 1f;
    private boolean canTouch = true;
    private ArrayList<ClipRect> clipRects;
    private float cutStart = -1;
    private float cutStop = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downX;
    private float downProgress;
    private boolean dragged;
    private float pinchDistance;
    private float pinchScale;

    public DateSeekBar(Context context) {
        super(context);
        init();
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setColor(0xff8a8a8a);
        fillPaint.setColor(0xff1e90ff);
        cutPaint.setColor(0x66ffa500);
        cursorPaint.setColor(0xffff4500);
        cursorPaint.setStrokeWidth(3);
        textPaint.setColor(0xffcccccc);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public void setStartDate(Date date) {
        this.startDate = date == null ? new Date() : date;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** The time under the cursor, in seconds from the start date (kept within the day). */
    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private static float clamp(float p) {
        return Math.max(0, Math.min(TOTAL_LENGTH, p));
    }

    public void setScale(float scale) {
        this.scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setFillColoe(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        this.clipRects = clipRects;
        invalidate();
    }

    public void setCutStartProgress(float p) {
        cutStart = clamp(p);
        invalidate();
    }

    public void setCutStopProgress(float p) {
        cutStop = clamp(p);
        invalidate();
    }

    public void clearCut() {
        cutStart = -1;
        cutStop = -1;
        invalidate();
    }

    /** Back to the start of the day, scale 1, no stretches and no cut. */
    public void reset() {
        progress = 0;
        scale = 1f;
        clipRects = null;
        clearCut();
    }

    /** The date of a progress value: the start date plus that many seconds. */
    public Date progressToDate(float p) {
        return new Date(startDate.getTime() + (long) (p * 1000));
    }

    private float visibleSpan() {
        return SCALE_LENGTH / scale;
    }

    /** The x of a progress value, the cursor being at the middle of the bar. */
    private float xOf(float p) {
        float w = getWidth();
        return w / 2 + (p - progress) / visibleSpan() * w;
    }

    private float progressAt(float x) {
        float w = getWidth();
        if (w <= 0) {
            return progress;
        }
        return clamp(progress + (x - w / 2) / w * visibleSpan());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float mid = h / 2f;
        canvas.drawLine(0, mid, getWidth(), mid, linePaint);
        if (clipRects != null) {
            for (ClipRect r : clipRects) {
                canvas.drawRect(xOf(r.start), mid - h / 6f, xOf(r.end), mid + h / 6f, fillPaint);
            }
        }
        if (cutStart >= 0) {
            float end = cutStop >= 0 ? cutStop : progress;
            canvas.drawRect(xOf(Math.min(cutStart, end)), 0, xOf(Math.max(cutStart, end)), h, cutPaint);
        }
        // a mark every hour, or every 10 minutes when less than 8 hours are shown
        int step = visibleSpan() > 8 * 3600 ? 3600 : 600;
        float first = Math.max(0, progress - visibleSpan() / 2);
        float last = Math.min(TOTAL_LENGTH, progress + visibleSpan() / 2);
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.US);
        for (int t = (int) (Math.ceil(first / step) * step); t <= last; t += step) {
            float x = xOf(t);
            canvas.drawLine(x, h * 0.75f, x, h, linePaint);
            if (step == 600 || t % (3 * 3600) == 0) {
                canvas.drawText(fmt.format(progressToDate(t)), x, h * 0.7f, textPaint);
            }
        }
        float cx = getWidth() / 2f;
        canvas.drawLine(cx, 0, cx, h, cursorPaint);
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
