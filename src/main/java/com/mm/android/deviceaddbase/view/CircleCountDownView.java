/*
 * Draws a 120-second countdown: a grey full ring, a blue arc that shrinks as time passes, and the
 * seconds left as text in the middle. startCountDown resets the count and posts tick on the main
 * looper once a second. Each tick lowers the count, redraws and calls onCountDownTick. When the
 * count reaches zero the tick calls onCountDownFinished and stops reposting. stopCountDown, also
 * called on detach, clears the running flag and the pending tick without telling the listener.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties while the smart-config pairing waits for the device, with the seconds left
 * in the middle. It counts down 120 seconds (the time the pairing polls for the device), tells the
 * listener every second and once when the time is up.
 */
public class CircleCountDownView extends View {

    public interface CountDownListener {
        void onCountDownFinished();

        void onCountDownTick();
    }

    private static final int TOTAL_SECONDS = 120;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private CountDownListener listener;
    private int secondsLeft = TOTAL_SECONDS;
    private boolean running = false;

    /**
     * The running check makes a tick that still runs after stopCountDown do nothing. At one second
     * left, the listener gets onCountDownTick and then onCountDownFinished in the same run.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            secondsLeft--;
            invalidate();
            if (listener != null) {
                listener.onCountDownTick();
            }
            if (secondsLeft <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public CircleCountDownView(Context context) {
        super(context);
        init();
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.rgb(220, 220, 220));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(64, 150, 240));
        textPaint.setColor(Color.rgb(64, 150, 240));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Starts (again) from the full time. */
    public void startCountDown() {
        // Removing the pending tick first keeps a restart from running two tick chains, which
        // would count down twice as fast.
        handler.removeCallbacks(tick);
        secondsLeft = TOTAL_SECONDS;
        running = true;
        invalidate();
        handler.postDelayed(tick, 1000L);
    }

    /** Stops without telling the listener. */
    public void stopCountDown() {
        running = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller side and is centred; a view not laid out yet (size 0) draws
        // nothing.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 20f;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // Insetting the bounds by one stroke keeps the stroke inside the view: a 200 px square
        // gives stroke 10 and an arc box from 10 to 190.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        arcBounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
        // The sweep is proportional to the time left, starting at the top (-90): with 90 of 120
        // seconds left it covers 270 degrees.
        canvas.drawArc(arcBounds, -90, 360f * secondsLeft / TOTAL_SECONDS, false, progressPaint);
        textPaint.setTextSize(size / 4f);
        // Moving the baseline down by a third of the text size roughly centres the digits
        // vertically.
        canvas.drawText(secondsLeft + "s", getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
    }
}
