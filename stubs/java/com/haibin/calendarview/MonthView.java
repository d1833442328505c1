/*
 * Fills 42 cells from the Sunday on or before the 1st of today's month. The library instead gets
 * its days from the calendar holding the view. The scheme hook is drawn only for today, not for
 * days given a scheme.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stands in for haibin's MonthView (com.haibin.calendarview, not served): the current month in a
 * grid of 7 columns and 6 rows (the neighbour months' days fill the first and last rows); each
 * cell is drawn through the subclass hooks.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
        java.util.Calendar c = java.util.Calendar.getInstance();
        int month = c.get(java.util.Calendar.MONTH);
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        for (int i = 0; i < 42; i++) {
            mItems.add(day(c, month));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onLoopStart(int x, int y);

    @Override
    protected int indexAt(float x, float y) {
        if (mItemWidth == 0 || mItemHeight == 0) {
            return -1;
        }
        return (int) (y / mItemHeight) * 7 + (int) (x / mItemWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / 6;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            onLoopStart(x, y);
            Calendar day = mItems.get(i);
            boolean selected = i == mCurrentItem;
            boolean drawScheme = true;
            if (selected) {
                drawScheme = onDrawSelected(canvas, day, x, y, false);
            }
            if (drawScheme && day.isCurrentDay()) {
                onDrawScheme(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, day.isCurrentDay(), selected);
        }
    }
}
