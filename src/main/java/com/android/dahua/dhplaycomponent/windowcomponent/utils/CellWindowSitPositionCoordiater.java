/*
 * Draws a green outline rectangle between a start point and a current point, showing a
 * drag-selected area over a window. setPointStart fixes one corner, setPointRect moves the other
 * and requests a layout, and clearDate collapses both points to the origin.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CellWindowSitPositionCoordiater extends View {

    private float pointX;
    private float pointY;
    private float pointXStart;
    private float pointYStart;

    public CellWindowSitPositionCoordiater(Context context) {
        super(context);
    }
    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GREEN);
        return paint;
    }

    public void clearDate() {
        pointX = 0;
        pointY = 0;
        pointXStart = 0;
        pointYStart = 0;
        requestLayout();
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Taking the min and max on each axis gives a valid rectangle whichever way the drag went,
        // e.g. start (100, 80) and current (40, 20) draw (40, 20, 100, 80).
        canvas.drawRect(pointX > pointXStart ? pointXStart : pointX,
                pointY > pointYStart ? pointYStart : pointY,
                pointX > pointXStart ? pointX : pointXStart,
                pointY > pointYStart ? pointY : pointYStart,
                createPaint());
    }

    public void setPointRect(float x, float y) {
        pointX = x;
        pointY = y;
        requestLayout();
    }

    /**
     * Stores the anchor only, with no layout request, so it shows up the next time the view draws.
     */
    public void setPointStart(float xStart, float yStart) {
        pointXStart = xStart;
        pointYStart = yStart;
    }
}
