package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for haibin's CalendarView library (com.haibin.calendarview, not served): what the
 * month and week views share — the paints the subclasses draw with, the cell size, the days shown
 * and the selected day (a tap selects the day under it).
 */
public abstract class BaseView extends View implements View.OnClickListener {
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected List<Calendar> mItems = new ArrayList<Calendar>();
    protected int mCurrentItem = -1;
    private float touchX;
    private float touchY;

    public BaseView(Context context) {
        super(context);
        // The text size and the colours below are fixed here; in the library these paints take
        // their sizes and colours from the calendar's settings.
        float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint}) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(textSize);
        }
        mCurMonthTextPaint.setColor(Color.BLACK);
        mOtherMonthTextPaint.setColor(Color.LTGRAY);
        mCurDayTextPaint.setColor(Color.RED);
        mSelectTextPaint.setColor(Color.WHITE);
        mSelectedPaint.setColor(Color.rgb(0x2f, 0x9b, 0xf5));
        mSchemePaint.setColor(Color.rgb(0xf5, 0x8b, 0x2f));
        setOnClickListener(this);
    }

    protected static Calendar day(java.util.Calendar c, int shownMonth) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        boolean today = c.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && c.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), c.get(java.util.Calendar.MONTH) == shownMonth, today);
    }

    protected abstract int indexAt(float x, float y);

    protected void onPreviewHook() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** Selects the day under the last touch. */
    @Override
    public void onClick(View v) {
        // This only selects the day and redraws it. No selection listener is told, whereas the
        // library's month and week views report a tapped day to the calendar's listeners.
        int index = indexAt(touchX, touchY);
        if (index >= 0 && index < mItems.size()) {
            mCurrentItem = index;
            invalidate();
        }
    }

    public Calendar getSelectedCalendar() {
        return mCurrentItem >= 0 && mCurrentItem < mItems.size() ? mItems.get(mCurrentItem) : null;
    }
}
