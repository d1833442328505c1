/*
 * Draws a month grid cell for the calendar library. The day number is drawn centred, using paints
 * for the current day, the current month and other months. A selected day gets a rounded rectangle
 * inset from the cell edges, and a day with a scheme gets a small filled dot toward the upper
 * right.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;

public final class CustomMonthView extends MonthView {

    /**
     * 点的radius
     */
    private int radius;
    private int padding;

    public CustomMonthView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // The 4dp inset is converted to pixels once and reused for every selected cell.
        padding = CommonUtils3.dp2px(getContext(), 4F);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot sits at two thirds of the cell width and a quarter of its height. For a 90x80
        // cell at (x, y), that puts it at (x+60, y+20).
        int cx = x + mItemWidth * 2 / 3;
        canvas.drawCircle(cx, y + mItemHeight / 4, radius, mSchemePaint);
    }

    @Override
    /**
     *   @Description: 绘制日期
     */
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        if(!isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }else{
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mSelectTextPaint);
        }
    }

    @Override
    /**
     *   @Description: 绘制矩形背景
     */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x;
        int cy = y;
        // The rectangle is inset by padding on all sides. For a 90x80 cell with 12px padding, it
        // spans 66x56 with corner radii of 5px.
        RectF rectF = new RectF(cx+padding, cy+padding, cx +mItemWidth-padding, cy+mItemHeight-padding);
        canvas.drawRoundRect(rectF, 5, 5, mSelectedPaint);
        return true;
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }

    @Override
    protected void onPreviewHook() {
        // The dot radius is a fixed 3 pixels, not scaled by cell size.
        radius = 3;
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onClick(View v){
        // Clicks are ignored until the cells have a non-zero width and height.
        if(!(mItemHeight ==0 || mItemWidth == 0))
        {
            super.onClick(v);
        }
    }
}
