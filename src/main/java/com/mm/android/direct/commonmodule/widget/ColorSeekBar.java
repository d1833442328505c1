/*
 * Draws a horizontal slider that paints only a thumb bitmap, taken from the android:thumb
 * attribute, and maps the touch position to a progress between 0 and max. onSizeChanged records
 * the size, works out the thumb's top and replays setProgress, which builds the rectangle that
 * onDraw paints. Every touch event updates progress, only ACTION_MOVE moves the thumb, and one
 * listener hears start, move and stop. Each placement clamps the thumb centre between 22 and width
 * minus 22.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 并没有继承  {@link android.widget.SeekBar}
 */

public class ColorSeekBar extends View {

    private Bitmap thumbBitmap;
    private float thumbTop = 0;
    private float width = 0;
    private float height = 0;
    private float max = 100;
    /**
     * Last thumb centre in pixels; onSizeChanged scales it to the new width.
     */
    private float thumbCenterX = 50;
    private float progress = 0;
    private OnColorSeekBarChangeListener listener;
    private RectF thumbRect;
    private Rect thumbSourceRect;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is read directly, so it must not be null; 0 is returned when android:thumb is
        // absent.
        int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android","thumb",0);
        thumbBitmap = BitmapFactory.decodeResource(getResources(),resourceId);
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public float getSeekBarWidth(){
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (thumbBitmap != null) {
            if (null == thumbSourceRect) {
                thumbSourceRect = new Rect(0,0,thumbBitmap.getWidth(),thumbBitmap.getHeight());
            }
            if (null == thumbRect) {
                // Only used until onSizeChanged or setProgress places the thumb; it is centred at
                // 22.
                thumbRect = new RectF(22 - thumbBitmap.getWidth() / 2 - 3, thumbTop, thumbBitmap.getWidth() / 2 + 22 - 3,thumbBitmap.getHeight()+thumbTop);
            }
            canvas.drawBitmap(thumbBitmap,thumbSourceRect,thumbRect,new Paint());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h,int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        if (thumbBitmap == null) return;
        if (oldw > 0) {
            // Keeps the same fraction of the width: a centre of 100 on an old width of 200 becomes
            // 200 on a width of 400.
            int centerX = (int) (thumbCenterX / oldw * w);
            if (centerX < 22)
                centerX = 22;
            if (centerX > width - 22)
                centerX = (int) (width - 22);
            thumbRect = new RectF(centerX - thumbBitmap.getWidth() / 2 - 3, thumbTop, thumbBitmap.getWidth() / 2 + centerX - 3,thumbBitmap.getHeight()+thumbTop);
            thumbCenterX = centerX;
        }
        // Centres the bitmap vertically, raises it by a fifth of its height and floors the result
        // at 0: h 60 with a bitmap height of 30 gives 15 - 6 = 9.
        thumbTop = (height - thumbBitmap.getHeight())/2 - thumbBitmap.getHeight() / 5 > 0?(height - thumbBitmap.getHeight())/2 -thumbBitmap.getHeight() / 5:0;
        // Replaces the scaled rectangle with one derived from progress, now using the new
        // thumbTop.
        setProgress(progress);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (x < 0) x = 0;
        if (x > width) x = width;
        // Example: width 200, x 50 and max 100 give a progress of 25.
        progress = (x / width) * max;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) listener.onStartTracking(ColorSeekBar.this,x,height);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTracking(ColorSeekBar.this);
                setPressed(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float temp = x-3;
                // The listener receives x minus 9 rather than the clamped centre, and is called
                // even when there is no bitmap.
                if (listener != null) listener.onProgressChanged(ColorSeekBar.this,temp - 2 * 3,height, (int) progress);
                if (thumbBitmap == null) break;
                if (temp < 22) temp = 22;
                if (temp > width - 22) temp = width - 22;
                thumbRect = new RectF(temp - thumbBitmap.getWidth() / 2 , thumbTop, thumbBitmap.getWidth() / 2 + temp,thumbBitmap.getHeight()+thumbTop);
                thumbCenterX = temp;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setMax(float max) {
        // The thumb does not move; the next setProgress or resize uses the new max.
        this.max = max;
    }

    public void setOnColorSeekBarChangeListener(OnColorSeekBarChangeListener l) {
        listener = l;
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        // Before the first layout only the value is stored; onSizeChanged applies it later.
        if (width <= 0 || thumbBitmap == null) return;
        float tempWidth = (progress/max) * width;
        int offset = 3;
        // Example: max 100, width 300 and progress 50 give a centre of 150. Below 22 the centre is
        // held at 22 and the 3 pixel left shift is dropped.
        if (tempWidth < 22) {
            tempWidth = 22;
            offset = 0;
        }
        if (tempWidth > width - 22) {
            tempWidth = width - 22;
        }
        thumbRect = new RectF(tempWidth - thumbBitmap.getWidth() / 2 - offset, thumbTop, thumbBitmap.getWidth() / 2 + tempWidth - offset,thumbBitmap.getHeight()+thumbTop);
        thumbCenterX = tempWidth;
        invalidate();
    }

    public interface OnColorSeekBarChangeListener {

        void onProgressChanged(ColorSeekBar seekBar, float thumbCenterX, float height, int progress);

        void onStartTracking(ColorSeekBar seekBar, float thumbCenterX, float thumbCenterY);


        void onStopTracking(ColorSeekBar seekBar);
    }

}
