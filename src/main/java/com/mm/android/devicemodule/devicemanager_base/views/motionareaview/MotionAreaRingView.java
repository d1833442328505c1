/*
 * Draws a half disc split into equal sectors, one per entry of a SparseBooleanArray, and lets the
 * user toggle a sector by tapping it. onMeasure fits the outer radius to the view. setPercentage
 * or setRadius sets how far the fill of each active sector reaches, and onDraw paints sectors,
 * labels and a small center half circle around a point at the bottom middle. onTouchEvent turns a
 * press into an angle with computeAngle and then into a sector with zoneIndexAt, flips that entry
 * and passes the same array to the listener. The center is set only in onDraw, so touches are
 * measured against the last drawn layout.
 */
package com.mm.android.devicemodule.devicemanager_base.views.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;

public class MotionAreaRingView extends View {
    private PointF center;
    private Context context;
    private Paint zonePaint;
    private Paint borderPaint;
    private Paint overlayPaint;
    private Paint centerPaint;
    private Paint labelPaint;
    private Paint hintPaint;
    /**
     * Key i holds whether sector i is on; drawing and hit testing read keys 0 to size-1, and the
     * size gives the sector count.
     */
    private SparseBooleanArray zoneStates;
    private float selectedRadius;
    /**
     * Ranges from 0 to 1; while it is 0, the next positive setPercentage turns every zone on.
     */
    private float radiusRatio;
    private float padding;
    private float bigCircleRadius;
    private float smallCircleRadius;

    private int activeZoneColor = Color.argb(150, 25, 157, 255);
    private int centerColor = Color.rgb(25, 157, 255);
    private int overlayColor = Color.argb(100, 25, 157, 255);
    private int borderColor = Color.argb(80, 255, 255, 255);

    private OnZoneChangeListener listener;

    public MotionAreaRingView(Context context) {
        super(context);
        initPaints(context);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Returns the direction in Canvas.drawArc degrees, clockwise from the positive x axis with y
     * growing downward, so the upper half is (180, 360]. For example, a point straight above gives
     * sin -1 and angle PI - PI/2, so 360 - 90 = 270; a point directly right gives 360. A touch
     * exactly on the center divides zero by zero, and the resulting NaN fails every later angle
     * test.
     */
    private float computeAngle(float centerX, float centerY, float moveX, float moveY) {
        float x = moveX - centerX;
        float y = moveY - centerY;

        double sin = y / Math.sqrt(x * x + y * y);
        double angle;

        if (x > 0) {
            if (y > 0) {
                angle = 2 * Math.PI - Math.asin(sin);
            } else {
                angle = -Math.asin(sin);
            }
        } else {
            if (y > 0) {
                angle = Math.PI + Math.asin(sin);
            } else {
                angle = Math.PI + Math.asin(sin);
            }
        }

        float degree = (float) (360 - (angle * 180 / Math.PI) % 360);
        return degree;
    }

    /**
     * Zones split the upper half circle evenly from 180 to 360 degrees. With 3 zones, zone 1
     * covers (240, 300]. An angle of exactly 180 falls through to 0.
     */
    private int zoneIndexAt(float currentAngle) {
        if (zoneStates == null || zoneStates.size() == 0) {
            return 0;
        }

        for (int i = 0; i < zoneStates.size(); i++) {
            float j = currentAngle;
            if (j > 180f * i / zoneStates.size() + 180 && j <= 180f * (i + 1) / zoneStates.size() + 180) {
                return i;
            }
        }

        return 0;
    }

    private void initPaints(Context context) {
        this.context = context;
        zoneStates = new SparseBooleanArray();

        zonePaint = new Paint();
        zonePaint.setAntiAlias(true);
        zonePaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1f);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);

        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(overlayColor);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.WHITE);

        hintPaint = new Paint();
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextSize(35f);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        padding = ClickUtils.dp2px(context, 2f);
    }

    /**
     * Places the label at 0.65 of the outer radius along the angle, measured from the left for
     * (180, 270] and from the right above that. With 3 zones, the first label at 210 lands about
     * 0.563 r left of and 0.325 r above the center. Adding half the text height to the baseline
     * centers the text vertically on that point.
     */
    private void drawZoneLabel(Canvas canvas, float angle, String label) {
        if (zoneStates == null || zoneStates.size() == 0) {
            return;
        }

        if (angle < 180 || angle > 360) {
            return;
        }

        Rect rect = new Rect();
        // Text shrinks as zones increase: 17dp for up to 3, 14dp for up to 6, and 10dp beyond
        // that.
        float textSize = zoneStates.size() <= 3 ? ClickUtils.dp2px(context, 17f) : zoneStates.size() <= 6 ?
                ClickUtils.dp2px(context, 14f) : ClickUtils.dp2px(context, 10f);

        labelPaint.setTextSize(textSize);
        labelPaint.getTextBounds(label, 0, label.length(), rect);

        if (angle > 180 && angle <= 270) {
            float labelX = (float) (-(bigCircleRadius * 0.65 * Math.cos(Math.toRadians(angle - 180)))) + center.x;
            float labelY = (float) (-(bigCircleRadius * 0.65 * Math.sin(Math.toRadians(angle - 180))));
            canvas.drawText(label, labelX, labelY + rect.height() / 2 + center.y, labelPaint);
        } else {
            float labelX = (float) ((bigCircleRadius * 0.65 * Math.cos(Math.toRadians(360 - angle)))) + center.x;
            float labelY = (float) ((-bigCircleRadius * 0.65 * Math.sin(Math.toRadians(360 - angle))));
            canvas.drawText(label, labelX, labelY + rect.height() / 2 + center.y, labelPaint);
        }
    }

    /**
     * Values outside 0 to 100, or an empty state array, return false and change nothing. 0 turns
     * every zone off, and a positive value after a ratio of 0 first turns every zone on. For
     * example, with bigCircleRadius 150, an input of 40 gives ratio 0.4 and selectedRadius 60.
     */
    public boolean setPercentage(int percentage) {
        if (zoneStates == null || zoneStates.size() == 0) {
            return false;
        }

        boolean updated = false;
        if (percentage > 0 && percentage <= 100) {

            if (radiusRatio == 0) {
                for (int k = 0; k < zoneStates.size(); k++) {
                    zoneStates.put(k, true);
                }
            }

            radiusRatio = percentage / 100.f;
            selectedRadius = bigCircleRadius * radiusRatio;
            postInvalidate();
            updated = true;
        } else if (percentage == 0) {
            radiusRatio = 0;
            selectedRadius = 0;
            for (int k = 0; k < zoneStates.size(); k++) {
                zoneStates.put(k, false);
            }
            postInvalidate();
            updated = true;
        }

        return updated;
    }

    public SparseBooleanArray getStates() {
        return zoneStates;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (zoneStates == null || zoneStates.size() == 0) {
            return;
        }

        center = new PointF(getWidth() / 2, getHeight() - padding);

        RectF oval = new RectF(center.x - bigCircleRadius, center.y - bigCircleRadius, center.x + bigCircleRadius, center.y + bigCircleRadius);
        // Active sectors fill only out to selectedRadius, while the overlay and borders use the
        // full radius.
        RectF fullOval = new RectF(center.x - selectedRadius, center.y - selectedRadius, center.x + selectedRadius, center.y + selectedRadius);
        RectF smalOval = new RectF(center.x - smallCircleRadius, center.y - smallCircleRadius, center.x + smallCircleRadius, center.y + smallCircleRadius);

        float labelAngel = 180;
        String zoneLabel;

        for (int i = 0; i < zoneStates.size(); i++) {
            if (zoneStates.get(i)) {
                zonePaint.setColor(activeZoneColor);
            } else {
                zonePaint.setColor(Color.TRANSPARENT);
            }

            // draw selected zone
            canvas.drawArc(fullOval, 180f / zoneStates.size() * i + 180, 180f / zoneStates.size(), true, zonePaint);

            // draw translucent overlay over the whole zone
            canvas.drawArc(oval, 180 + 180f / zoneStates.size() * i, 180f / zoneStates.size(), true, overlayPaint);

            // draw border between zones
            canvas.drawArc(oval, 180 + 180f / zoneStates.size() * i, 180f / zoneStates.size(), true, borderPaint);

            zoneLabel = "Zone" + (i + 1) + (zoneStates.get(i) ? " On" : " Off");
            // Steps to each sector's middle, half a sector after 180 for the first and a full
            // sector after that; with 3 zones the angles are 210, 270 and 330.
            labelAngel = i == 0 ? labelAngel + (180f / zoneStates.size()) / 2f : labelAngel + (180f / zoneStates.size());
            drawZoneLabel(canvas, labelAngel, zoneLabel);
        }

        // draw the small half circle in the center
        canvas.drawArc(smalOval, 180, 180, true, centerPaint);
        canvas.drawArc(smalOval, 180, 180, true, borderPaint);
    }

    /**
     * The radius is the smaller of half the width and the full height, because only the upper half
     * is drawn, and then 2 * padding is taken off. A 400 by 150 view gives 150 and a 300 by 400
     * view also gives 150, before padding. selectedRadius is rebuilt from radiusRatio here, so a
     * ratio set before measuring still applies.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);

        if (viewHeight > viewWidth) {
            bigCircleRadius = viewWidth / 2;
        } else if (2 * viewHeight > viewWidth) {
            bigCircleRadius = viewWidth / 2;
        } else {
            bigCircleRadius = viewHeight;
        }

        bigCircleRadius -= 2 * padding;
        smallCircleRadius = bigCircleRadius / 20;
        selectedRadius = bigCircleRadius * radiusRatio;
        Logger2.debug("32752", "MotionAreaRingView mBigCircleRadius->" + bigCircleRadius
                + "& mSmallCircleRadius->" + smallCircleRadius);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (zoneStates == null || zoneStates.size() == 0) {
                    break;
                }

                int nLengthX = Math.abs((int) center.x - (int) event.getX());
                int nLengthY = Math.abs((int) center.y - (int) event.getY());
                int distance = (int) Math.sqrt(Math.pow(nLengthX, 2) + Math.pow(nLengthY, 2));
                if (distance <= bigCircleRadius) {
                    float angle = computeAngle(center.x, center.y, event.getX(), event.getY());
                    if (180f < angle && angle <= 360f) {
                        // Taps toggle nothing unless a listener is set.
                        if (listener != null) {
                            // With every zone off, for example after setPercentage(0), taps change
                            // nothing and go to the base class.
                            if (zoneStates.indexOfValue(true) < 0) {
                                return super.onTouchEvent(event);
                            }

                            int key = zoneIndexAt(angle);
                            zoneStates.put(key, !zoneStates.get(key));
                            invalidate();
                            listener.onZoneStatesChanged(zoneStates);
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setListener(OnZoneChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setPercentage, this sets only the ratio and radius, with no range check, no zone
     * change and no redraw.
     */
    public void setRadius(int percentage) {
        radiusRatio = percentage / 100.f;
        selectedRadius = bigCircleRadius * radiusRatio;
    }

    /**
     * Null or empty arrays are ignored; otherwise the given array itself becomes the state, shared
     * with the caller and with the listener.
     */
    public void setStates(SparseBooleanArray states) {
        if (states == null || states.size() == 0) {
            return;
        }

        this.zoneStates = states;
        postInvalidate();
    }

    public interface OnZoneChangeListener {

        void onZoneStatesChanged(SparseBooleanArray zoneStates);

    }

}
