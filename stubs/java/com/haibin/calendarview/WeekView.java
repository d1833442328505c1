/*
 * Fills seven cells from the Sunday on or before today, where the library gets the week from its
 * calendar, and draws the scheme hook only for today, not for days given a scheme.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stands in for haibin's WeekView (com.haibin.calendarview, not served): the current week in one
 * row of 7 cells, each drawn through the subclass hooks.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
        java.util.Calendar c = java.util.Calendar.getInstance();
        int month = c.get(java.util.Calendar.MONTH);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        for (int i = 0; i < 7; i++) {
            mItems.add(day(c, month));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    @Override
    protected int indexAt(float x, float y) {
        return mItemWidth == 0 ? -1 : (int) (x / mItemWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight();
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            int x = i * mItemWidth;
            Calendar day = mItems.get(i);
            boolean selected = i == mCurrentItem;
            boolean drawScheme = true;
            if (selected) {
                drawScheme = onDrawSelected(canvas, day, x, false);
            }
            if (drawScheme && day.isCurrentDay()) {
                onDrawScheme(canvas, day, x);
            }
            onDrawText(canvas, day, x, day.isCurrentDay(), selected);
        }
    }
}
