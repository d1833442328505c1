/*
 * Draws an on/off switch itself and keeps its state in opened. setOpened only stores the state and
 * redraws, while onClick flips the state through setOpened and then calls one pair of listener
 * methods, chosen by the new state. onMeasure gives a default size of 48 by 28 dp, and onDraw
 * scales the track and the knob to whatever size the view gets.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener (toggleToOn/onOpened when it turns on,
 * toggleToOff/onClosed when it turns off); setOpened shows a state without telling anyone (for
 * the state read back from the device).
 */
public class SwitchButton extends View implements View.OnClickListener {

    /** Implement toggleToOn/toggleToOff or onOpened/onClosed (both pairs are called). */
    public interface OnStateChangedListener {
        default void toggleToOn(SwitchButton view) {
        }

        default void toggleToOff(SwitchButton view) {
        }

        default void onOpened(SwitchButton view) {
        }

        default void onClosed(SwitchButton view) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened = false;
    private OnStateChangedListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the listener is called, so isOpened inside a callback
        // already returns the new state.
        setOpened(!opened);
        if (listener != null) {
            if (opened) {
                listener.toggleToOn(this);
                listener.onOpened(this);
            } else {
                listener.toggleToOff(this);
                listener.onClosed(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        // resolveSize keeps the default unless the parent fixes the size exactly or allows less
        // than the default.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // r is half the height, so the rounded ends are semicircles; with a height of 56 px the
        // knob's centre is 28 px from one end, and its radius of 25 px leaves a 3 px rim.
        float r = h / 2f;
        paint.setColor(opened ? Color.rgb(0x2f, 0x9b, 0xf5) : Color.rgb(0xc8, 0xc8, 0xc8));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when on and at the left end when off.
        float cx = opened ? w - r : r;
        canvas.drawCircle(cx, r, r - 3, paint);
    }
}
