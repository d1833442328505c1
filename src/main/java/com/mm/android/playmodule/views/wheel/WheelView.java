/*
 * Draws a vertical picker of adapter items centred on the current one, and lets a vertical drag
 * change that item. onMeasure sizes the view to visibleItems rows of rowHeight. onDraw paints up
 * to visibleItems / 2 rows on each side of the current item, the middle one in valuePaint. A drag
 * moves currentItem from the item held at touch-down, through normalize, and the listener hears
 * the new position only on lift. setCurrentItem and setAdapter change the selection without
 * telling the listener.
 */
package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker: the adapter's items are drawn in rows, the current one in the middle in the
 * value colour. Dragging moves the current item one row per row height (wrapping round when
 * cyclic); when the finger lifts on another item the change listener is told its position.
 */
public class WheelView extends View {
    public interface ChangeListener {
        void onChanged(int position);
    }

    private ArrayWheelAdapter<?> adapter;
    private ChangeListener changeListener;
    private int currentItem;
    private int visibleItems = 3;
    private boolean cyclic;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downY and downItem hold the touch-down point and item, so each move is computed from the
     * start of the gesture and rounding errors do not add up.
     */
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        itemPaint.setColor(0xff888888);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(0xff000000);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(32);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // With a shorter adapter, or none (count 0), an index past the end is reset to 0 rather
        // than clamped to the last item.
        if (currentItem >= getCount()) {
            currentItem = 0;
        }
        invalidate();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void setTextSize(int size) {
        itemPaint.setTextSize(size);
        valuePaint.setTextSize(size);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setVisibleItems(int count) {
        this.visibleItems = Math.max(1, count);
        requestLayout();
    }

    /** Colour of the current item's text; a small number is taken as an alpha of black (0-255). */
    public void setValuePaintColor(int color) {
        // A value from 0 to 255 gives black with that alpha; for example 128 gives
        // half-transparent black.
        if (color >= 0 && color <= 255) {
            valuePaint.setColor(0xff000000);
            valuePaint.setAlpha(color);
        } else {
            valuePaint.setColor(color);
        }
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the item without telling the listener (the caller set it). */
    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        currentItem = normalize(index, count);
        invalidate();
    }

    /** An index moved onto the items: wrapped when cyclic, else clamped. */
    int normalize(int index, int count) {
        if (cyclic) {
            // The second modulo is needed because Java's % keeps the dividend's sign: index -1
            // with count 5 gives -1 % 5 = -1, then (-1 + 5) % 5 = 4, the last item.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private float rowHeight() {
        // At the default text size of 32, a row is 51.2 px, so three visible items measure 153 px
        // plus padding.
        return itemPaint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (rowHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Integer division means an even count draws one more row than asked: 4 gives half = 2, so
        // five rows, from -2 to 2, are drawn.
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Without cycling, rows before the first item or after the last stay blank, so the
            // normalize below never changes these indexes.
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            index = normalize(index, count);
            Paint p = i == 0 ? valuePaint : itemPaint;
            // Adding a third of the text size lowers the baseline so the text sits roughly centred
            // on the row's middle line.
            canvas.drawText(adapter.getItemText(index), x, centerY + i * row + p.getTextSize() / 3, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        // Returning false when there are no items, or when the view is disabled, leaves the
        // gesture to other views.
        if (count == 0 || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the index: with 51.2 px rows, an 80 px upward drag
                // rounds 1.5625 to 2, giving downItem + 2.
                currentItem = normalize(downItem + Math.round((downY - event.getY()) / rowHeight()), count);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The listener hears the change only on ACTION_UP; ACTION_CANCEL goes to the
                // default branch, so it is not told.
                if (currentItem != downItem && changeListener != null) {
                    changeListener.onChanged(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
