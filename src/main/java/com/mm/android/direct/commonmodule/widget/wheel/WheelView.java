/*
 * Draws a vertical picker from a ListWheelAdapter and turns vertical drags into index changes.
 * currentItem, dragOffset and lastY are shared by onTouchEvent and onDraw. Moves shift the drawn
 * column by dragOffset and step currentItem whenever the offset passes half a row, and indexAt
 * maps row offsets to adapter indexes, wrapping when cyclic. Release snaps the offset back to zero
 * and reports currentItem to the listener, while setCurrentItem and setAdapter change the index
 * silently.
 */
package com.mm.android.direct.commonmodule.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker wheel: the items of its adapter in a column, the current one in the middle
 * row. Dragging moves by whole items; on release the listener hears the new index. A cyclic
 * wheel wraps around at both ends.
 */
public class WheelView extends View {

    public interface ChangeListener {
        void onChanged(int selectedIndex);
    }

    /**
     * Number of rows the measured height holds; drawing also covers one extra row above and below.
     */
    private static final int VISIBLE_ITEMS = 5;
    private ListWheelAdapter<?> adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private ChangeListener changeListener;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Touch y of the previous event, so each move adds only its own distance.
     */
    private float lastY;
    /**
     * Pixels the column is shifted from rest. It stays within about half a row while further items
     * exist and is reset on down and on release.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // 16 scaled pixels, so the text follows the user's font size setting.
        setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(ListWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public ListWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setTextSize(float size) {
        itemPaint.setTextSize(size);
        valuePaint.setTextSize(size);
        // Row height comes from the text size, so the view must be measured again.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    /** Colour of the current item's text; a small number is taken as an alpha of black (0-255). */
    public void setValuePaintColor(int color) {
        // Example: 128 gives black at about half opacity. Negative values or values above 255,
        // which covers colour ints with alpha, are used as given.
        if (color >= 0 && color <= 255) {
            valuePaint.setColor(Color.argb(255, 0, 0, 0));
            valuePaint.setAlpha(color);
        } else {
            valuePaint.setColor(color);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index without telling the listener (out-of-range indexes are ignored). */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (index < 0 || index >= count) {
            return;
        }
        currentItem = index;
        invalidate();
    }

    private int itemHeight() {
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // The cast applies before doubling: a line of 21.5 px gives 21, so rows are 42 px.
        return (int) (fm.bottom - fm.top) * 2;
    }

    /** Index of the item offset rows from the current one, or -1 outside a non-cyclic wheel. */
    int indexAt(int offset) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return -1;
        }
        int i = currentItem + offset;
        if (cyclic) {
            // Wraps both ways: with 5 items, offset -1 from item 0 gives ((-1 % 5) + 5) % 5 = 4.
            return ((i % count) + count) % count;
        }
        return i < 0 || i >= count ? -1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding; resolveSize lets an exact or smaller parent size override this.
        int h = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int ih = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f + dragOffset;
        // VISIBLE_ITEMS / 2 is 2, so rows -3 to 3 are drawn; the outer pair fill the edges while a
        // drag shifts the column.
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
            int index = indexAt(row);
            if (index < 0) {
                continue;
            }
            String text = adapter.getItem(index);
            // Subtracting half of descent plus ascent centres the text vertically on the row's
            // middle.
            float y = cy + row * ih - (valuePaint.descent() + valuePaint.ascent()) / 2;
            canvas.drawText(text, cx, y, row == 0 ? valuePaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        int ih = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Past half a row, the current item steps and the offset drops by a row: with 40
                // px rows, a drag of +50 gives the previous item and an offset of 10. At a
                // non-cyclic end the loop stops and the offset keeps growing.
                while (dragOffset > ih / 2f && indexAt(-1) >= 0) {
                    currentItem = indexAt(-1);
                    dragOffset -= ih;
                }
                while (dragOffset < -ih / 2f && indexAt(1) >= 0) {
                    currentItem = indexAt(1);
                    dragOffset += ih;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                // The listener is told on every release, even when the index did not change.
                if (changeListener != null) {
                    changeListener.onChanged(currentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
