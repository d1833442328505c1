package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * What the day time bars share (the player's {@link DateSeekBar} and the direct part's
 * com.mm.android.direct.commonmodule.widget.timebar.DateSeekBar). The bar covers one day
 * (TOTAL_LENGTH seconds) from the start date; the progress is the time (seconds from the start
 * date) under the cursor in the middle of the bar. The bar shows TOTAL_LENGTH / scale seconds
 * around the cursor (scale 1 = the whole day, at most the subclass's maximum); the recorded
 * stretches (clip rects, of type C) are filled in the fill colour, a cut range (for clipping a
 * recording) over them.
 *
 * Subclasses add their listener and touch handling, and the rules of the tick marks.
 */
public abstract class BaseDateSeekBar<C extends ClipRect> extends View {
    /** Seconds of the day the bar covers. */
    public static final int TOTAL_LENGTH = 86400;
    protected static final float TAP_SLOP = 10f;

    private final float maxScale;
    protected Date startDate = new Date();
    protected int winIndex;
    protected float progress;
    protected float scale = 1f;
    protected boolean canTouch = true;
    private ArrayList<C> clipRects;
    private float cutStart = -1;
    private float cutStop = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected BaseDateSeekBar(Context context, float maxScale) {
        super(context);
        this.maxScale = maxScale;
        init();
    }

    protected BaseDateSeekBar(Context context, AttributeSet attrs, float maxScale) {
        super(context, attrs);
        this.maxScale = maxScale;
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

    /** Seconds between two tick marks. */
    protected abstract int tickStep();

    /** The last second a tick mark may be drawn at. */
    protected abstract float lastTick();

    /** Whether the tick mark at second t (of a row every step seconds) gets its time written. */
    protected abstract boolean tickLabelled(int t, int step);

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
        this.scale = Math.max(1f, Math.min(maxScale, scale));
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setFillColoe(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setClipRects(ArrayList<C> clipRects) {
        this.clipRects = clipRects;
        invalidate();
    }

    public ArrayList<C> getClipRects() {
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
        int step = tickStep();
        float first = Math.max(0, visibleStart());
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.US);
        for (int t = (int) (Math.ceil(first / step) * step); t <= lastTick(); t += step) {
            float x = xOf(t);
            canvas.drawLine(x, h * 0.75f, x, h, linePaint);
            if (tickLabelled(t, step)) {
                canvas.drawText(fmt.format(getDateByProgress(t)), x, h * 0.7f, textPaint);
            }
        }
        float cx = getWidth() / 2f;
        canvas.drawLine(cx, 0, cx, h, cursorPaint);
    }
}
