package com.mm.android.playmodule.views.timebar;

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
 * The day time bar of device playback. It covers one day (TOTAL_LENGTH seconds) from the start
 * date; the progress is the time (seconds from the start date) under the cursor in the middle of
 * the bar. The bar shows TOTAL_LENGTH / scale seconds around the cursor (scale 1 = the whole day,
 * at most MAX_SCALE); the recorded stretches (clip rects) are filled in the fill colour, a cut
 * range (for clipping a recording) over them.
 *
 * Dragging moves the day under the cursor: the listener hears the start of a drag, each move with
 * the visible range, and at the end the time under the cursor (onSeekTime: utc seconds of the
 * start date + progress, and the scale). A tap without a drag moves the cursor's time to the
 * tapped point (onSeekFinished with that progress). Two fingers change the scale.
 */
public class DateSeekBar extends View {
    /** Seconds of the day the bar covers. */
    public static final int TOTAL_LENGTH = 86400;
    public static final float MAX_SCALE = 48f;
    private static final float TAP_SLOP = 10f;

    public interface OnSeekBarChangeListener {
        void onStartSeek(DateSeekBar seekBar, float start, float stop);

        void onSeeking(DateSeekBar seekBar, float start, float stop);

        void onSeekTime(DateSeekBar seekBar, long time, int scale);

        void onSeekFinished(DateSeekBar seekBar, float progress);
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

    public int getWinIndex() {
        return winIndex;
    }

    public void setStartDate(Date date) {
        this.startDate = date == null ? new Date() : date;
        invalidate();
    }

    public Date getStartDate() {
        return startDate;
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

    public float getScale() {
        return scale;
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

    public ArrayList<ClipRect> getClipRects() {
        return clipRects;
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
    public Date getDateByProgress(float p) {
        return new Date(startDate.getTime() + (long) (p * 1000));
    }

    /** Seconds shown across the bar's width. */
    public float visibleSpan() {
        return TOTAL_LENGTH / scale;
    }

    /** First second shown (may be below 0 near the start of the day). */
    public float visibleStart() {
        return progress - visibleSpan() / 2;
    }

    /** The x of a progress value, the cursor being at the middle of the bar. */
    public float xOf(float p) {
        float w = getWidth();
        return w / 2 + (p - progress) / visibleSpan() * w;
    }

    /** The progress value at an x of the bar. */
    public float progressAt(float x) {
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
        // hour marks, every hour at scale < 8, else every 10 minutes
        int step = scale < 8 ? 3600 : 600;
        float first = Math.max(0, visibleStart());
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.US);
        for (int t = (int) (Math.ceil(first / step) * step); t <= Math.min(TOTAL_LENGTH, visibleStart() + visibleSpan()); t += step) {
            float x = xOf(t);
            canvas.drawLine(x, h * 0.75f, x, h, linePaint);
            if (scale >= 2 || t % (3 * 3600) == 0) {
                canvas.drawText(fmt.format(getDateByProgress(t)), x, h * 0.7f, textPaint);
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
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    if (dragged) {
                        listener.onSeekTime(this, startDate.getTime() / 1000 + (long) progress, (int) scale);
                    } else {
                        setProgress(progressAt(event.getX()));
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
