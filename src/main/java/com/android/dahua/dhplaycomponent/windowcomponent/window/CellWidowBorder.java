package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The frame PageWindow lays over the selected cell: a plain rectangle outline in the border colour
 * (an ARGB value from the resource or from setCellWindowBorderColor).
 */
public class CellWidowBorder extends View {
    private static final int BORDER_WIDTH = 2;
    private final Paint mPaint = new Paint();
    private int mColor;

    public CellWidowBorder(Context context, int color) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(BORDER_WIDTH * 2);
        setColorID(color);
    }

    public void setColorID(int color) {
        mColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    public int getColorID() {
        return mColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
