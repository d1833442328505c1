/*
 * Draws an upper half-disc split into equal pie sectors, one per entry of a SparseBooleanArray,
 * and lets a tap toggle a sector on or off. onMeasure derives the outer radius from the view size.
 * onDraw anchors the center at the bottom middle and paints each sector's selected fill, overlay,
 * outline and on/off label. onTouchEvent turns a tap into a drawArc-style angle, maps it to a
 * sector index and flips that entry. The states array is shared by reference with callers through
 * setStates, getStates and the listener, while setPercent and setRadius scale the filled part of
 * every sector as a fraction of the outer radius.
 */
package com.mm.android.direct.commonmodule.widget.motionareaview;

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

import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.utils.LogUtils;

public class MotionAreaRingView extends View {

    // 选中区域颜色
    private int selectedColor = Color.argb(150, 25, 157, 255);
    // 中心圆颜色
    private int centerColor = Color.rgb(25, 157, 255);
    // 紧贴边框的蒙层画笔颜色，分隔区域
    private int overlayColor = Color.argb(100, 25, 157, 255);
    // 边框指示线框颜色
    private int borderColor = Color.argb(80, 255, 255, 255);

    /**
     * Zone flags keyed by position 0..size-1; drawing, hit testing and labels all read keys by
     * index, so a key missing from that range reads as off.
     */
    private SparseBooleanArray states;
    // 大圆半径
    private float bigCircleRadius;
    // 小圆半径
    private float smallCircleRadius;
    // 当前选中半径，类似百分比
    private float selectedRadius;
    /**
     * Fraction of bigCircleRadius covered by selected zones, 0 to 1 via setPercent; it is kept
     * apart from selectedRadius so onMeasure can rescale the fill when the outer radius changes.
     */
    private float radiusRatio;
    // 圆心点
    private PointF center;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint overlayPaint;
    private Paint centerPaint;
    private Paint zoneTextPaint;
    private Paint centerTextPaint;
    private Context context;
    private OnStatesChangedListener listener;
    // 初始化四周空白
    private float padding;

    public MotionAreaRingView(Context context) {
        super(context);
        init(context);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 根据触摸点计算角度.
     */
    private float touchAngle(float centerX, float centerY, float touchX, float touchY) {
        double angle;
        float x = touchX - centerX;
        float y = touchY - centerY;

        // The result follows Canvas.drawArc's convention, degrees clockwise from 3 o'clock with
        // screen y pointing down, so the upper half is 180 to 360. For a touch up and right with
        // y/r = -0.5, -asin gives 30 degrees, returned as 330; straight up gives 270. A touch
        // exactly on the center divides by zero and yields NaN, which fails every later range
        // check.
        angle = y / Math.sqrt(x * x + y * y);
        if (x > 0) {
            if (y > 0) {// 第四象限
                angle = (2 * Math.PI - Math.asin(angle));
            } else {// 第一象限
                angle = -Math.asin(angle);
            }
        } else {
            if (y > 0) { // 3
                angle = Math.PI + Math.asin(angle);
            } else {// 2
                angle = Math.PI + Math.asin(angle);
            }
        }
        angle = angle * 180 / Math.PI;
        // Mirrors the counter-clockwise angle into drawArc's clockwise one; a touch straight right
        // returns 360 and one straight left returns 180.
        return (float) (360 - angle % 360);
    }

    /**
     * 选择带下标.
     */
    private int zoneIndexAt(float angle) {
        if (null == states || 0 == states.size()) {
            return 0;
        }
        // Sector i spans (180 + 180i/N, 180 + 180(i+1)/N]; with N = 3 the upper bounds are 240,
        // 300 and 360, so 270 gives index 1. Angles outside (180, 360], including exactly 180,
        // fall through to 0.
        for (int i = 0; i < states.size(); i++) {
            if (angle > (float) 180 + (float) 180 * i / states.size() && angle <= (float) 180 + (float) 180 * (i + 1)
                    / states.size()) {
                return i;
            }
        }
        // 0度夹角不处理
        return 0;
    }

    /**
     * 初始化.
     */
    private void init(Context context) {
        // Shared by every constructor. fillPaint gets its color per zone in onDraw and
        // zoneTextPaint its size in drawZoneLabel, while the other paints keep fixed colors.
        // padding, in pixels, is taken twice off the radius in onMeasure and lifts the center in
        // onDraw.
        this.context = context;
        states = new SparseBooleanArray();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1.0F);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);
        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(overlayColor);
        zoneTextPaint = new Paint();
        zoneTextPaint.setAntiAlias(true);
        zoneTextPaint.setTextAlign(Paint.Align.CENTER);
        zoneTextPaint.setColor(Color.WHITE);
        centerTextPaint = new Paint();
        centerTextPaint.setColor(Color.WHITE);
        centerTextPaint.setTextSize(35.0F);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        // 初始化四周空白
        padding = CommonUtils3.dpToPx(context, 2);
    }

    /**
     * 绘制区域文字提示.
     *
     * @param canvas
     *            画布
     * @param agl
     *            角度
     * @param regionText
     *            文字信息
     */
    private void drawZoneLabel(Canvas canvas, float agl, String regionText) {
        if (states == null || states.size() == 0) {
            return;
        }
        if (agl < 180 || agl > 360) {
            return;
        }
        Rect zoneTextBounds = new Rect();
        final float textSize;

        // Text shrinks as sectors narrow: up to 3 zones use 17dp, up to 6 use 14dp, otherwise
        // 10dp.
        if (states.size() <= 3) {
            textSize = CommonUtils3.dpToPx(context, 17);
        } else if (states.size() <= 6) {
            textSize = CommonUtils3.dpToPx(context, 14);
        } else {
            textSize = CommonUtils3
                    .dpToPx(context, 10);
        }

        zoneTextPaint.setTextSize(textSize);
        zoneTextPaint.getTextBounds(regionText, 0, regionText.length(), zoneTextBounds);
        // The label sits at 65% of the outer radius on the sector's middle angle. Both branches
        // reduce to cos and sin of agl: for 210, cos 30 is 0.866, so x = center.x - 0.563R and y =
        // center.y - 0.325R, up-left of center. drawText takes a baseline, so half the text height
        // is added to center the text vertically.
        if (agl > 180 && agl <= 270) {
            float textX = (float) (-bigCircleRadius * 0.65 * Math
                    .cos(Math.toRadians(agl - 180))) + center.x;
            float textY = (float) (-bigCircleRadius * 0.65 * Math.sin(Math.toRadians(agl - 180)))
                    + (zoneTextBounds.height() / 2);
            canvas.drawText(regionText, textX, textY + center.y, zoneTextPaint);
        } else {
            float textX = (float) (bigCircleRadius * 0.65 * Math.cos(Math.toRadians(360 - agl)))
                    + center.x;
            float textY = (float) (-bigCircleRadius * 0.65 *
                    Math.sin(Math.toRadians(360 - agl)))
                    + (zoneTextBounds.height() / 2);
            canvas.drawText(regionText, textX, textY + center.y, zoneTextPaint);
        }
    }

    /**
     * 批量设置状态.
     */
    public boolean setPercent(int percent) {
        // Returns false and changes nothing when there are no zones or percent is below 0 or above
        // 100.
        if (null == states || 0 == states.size()) {
            return false;
        }
        if (percent > 0 && percent <= 100) {
            // Coming from a zero ratio, every zone is switched on so the new fill shows; at a
            // nonzero ratio the existing choices are kept.
            if (radiusRatio == 0) {
                for (int i = 0; i < states.size(); i++) {
                    states.put(i, true);
                }
            }
            radiusRatio = percent / 100F;
            // bigCircleRadius is 0 before the first measure, but onMeasure recomputes
            // selectedRadius from radiusRatio, so an early call still takes effect.
            selectedRadius = bigCircleRadius * radiusRatio;
            postInvalidate();
            return true;
        } else if (percent == 0) {
            radiusRatio = 0;
            selectedRadius = 0;
            for (int i = 0; i < states.size(); i++) {
                states.put(i, false);
            }
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * 获取区域选择状态.
     *
     * @return SparseBooleanArray:区域选择状态
     */
    public SparseBooleanArray getStates() {
        // Returns the very array the view draws and toggles, so edits to it appear on the next
        // redraw.
        return states;
    }

    /**
     * 画图.
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (states == null || states.size() == 0) {
            return;
        }

        // The center is recomputed on every draw, and onTouchEvent measures taps against this
        // value.
        center = new PointF(getWidth() / 2, getHeight() - padding);
        RectF backArea = new RectF(center.x - bigCircleRadius, center.y - bigCircleRadius,
                center.x + bigCircleRadius, center.y + bigCircleRadius);
        // Selected zones are filled only out to selectedRadius, while the overlay and outline
        // always span the full outer radius.
        RectF selectedArea = new RectF(center.x - selectedRadius, center.y - selectedRadius,
                center.x + selectedRadius, center.y + selectedRadius);
        RectF centerArea = new RectF(center.x - smallCircleRadius, center.y - smallCircleRadius,
                center.x + smallCircleRadius, center.y + smallCircleRadius);
        float currentAngle = 180F;
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i)) {
                fillPaint.setColor(selectedColor);
            } else {
                fillPaint.setColor(Color.TRANSPARENT);
            }
            // Each sector starts at 180 + 180i/N and sweeps 180/N, drawn as a pie slice through
            // the center; with N = 4, zone 2 spans 270 to 315.
            canvas.drawArc(selectedArea, (float) 180 + ((float) 180 / states.size() * i),
                    (float) 180 / states.size(), true, fillPaint);
            canvas.drawArc(backArea, (float) 180 + ((float) 180 / states.size() * i),
                    (float) 180 / states.size(), true, overlayPaint);
            canvas.drawArc(backArea, (float) 180 + ((float) 180 / states.size() * i),
                    (float) 180 / states.size(), true, borderPaint);
            String regionText = "Zone" + (i + 1) + (states.get(i) ? " On" : " Off");

            // currentAngle tracks sector midpoints: the first step adds half a sweep, later ones a
            // full sweep, so for N = 3 labels land at 210, 270 and 330.
            if (i == 0) {
                currentAngle += (float) 180 / states.size() / 2;
            } else {
                currentAngle += (float) 180 / states.size();
            }
            drawZoneLabel(canvas, currentAngle, regionText);

        }

        // Drawn after the loop so the small half-disc covers the sector tips at the center.
        canvas.drawArc(centerArea, 180F, 180F, true, centerPaint);
        canvas.drawArc(centerArea, 180F, 180F, true, borderPaint);
    }

    /**
     * 计算视图大小.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
        // The radius is half the width when the height exceeds half the width, otherwise the
        // height: 600 by 400 gives 300, 600 by 200 gives 200, before padding is removed twice.
        if (measureHeight > measureWidth) {
            bigCircleRadius = measureWidth / 2;
        } else if (measureHeight * 2 > measureWidth) {
            bigCircleRadius = measureWidth / 2;
        } else {
            bigCircleRadius = measureHeight;
        }
        bigCircleRadius -= padding * 2;
        // The center half-disc is always one twentieth of the outer radius.
        smallCircleRadius = bigCircleRadius / 20;
        selectedRadius = bigCircleRadius * radiusRatio;
        LogUtils.debug("32752", "MotionAreaRingView mBigCircleRadius->" + bigCircleRadius
                + "& mSmallCircleRadius->" + smallCircleRadius);

    }

    /**
     * 事件响应.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curTouchAngle = 0.0F;
        int curArea = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (states == null || states.size() == 0) {
                    break;
                }
                // Distance uses truncated int coordinates and is tested against the outer radius,
                // so a tap anywhere in a sector counts, not only inside the filled part.
                int absX = Math.abs((int) center.x - (int) event.getX());
                int absY = Math.abs((int) center.y - (int) event.getY());
                int distance = (int) Math.sqrt(Math.pow(absX, 2) + Math.pow(absY, 2));
                // 点击位置在选择区域内部
                if (distance <= bigCircleRadius) {
                    curTouchAngle = touchAngle(center.x, center.y, event.getX(), event.getY());
                    // 点击位置在180到360度之间
                    if (180 < curTouchAngle && curTouchAngle <= 360) {
                        // Nothing is toggled unless a listener is set.
                        if (listener != null) {
                            // 至少有一个区域被设置
                            if (states.indexOfValue(true) < 0) {
                                // When every zone is off, taps are ignored; only setPercent or
                                // setStates can turn zones on again.
                                return super.onTouchEvent(event);
                            }
                            // The tapped key is flipped in place, then the view redraws and hands
                            // the same array to the listener.
                            curArea = zoneIndexAt(curTouchAngle);
                            // 更新选择区域
                            states.put(curArea, !states.get(curArea));
                            invalidate();
                            listener.onStatesChanged(states);
                        }
                    }
                }
                break;
            default:

        }

        // Only ACTION_DOWN is handled, and every path returns the superclass result.
        return super.onTouchEvent(event);
    }

    public void setListener(OnStatesChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 批量设置半径.
     */
    public void setRadius(int percent) {
        // Unlike setPercent, this checks no range, leaves zone states alone and requests no
        // redraw; the new radius shows on the next draw.
        radiusRatio = percent / 100F;
        selectedRadius = bigCircleRadius * radiusRatio;
    }

    /**
     * 批量设置状态.
     */
    public void setStates(SparseBooleanArray states) {
        // Null or empty input is ignored; otherwise the caller's array itself is kept, so later
        // edits on either side are shared.
        if (states == null || states.size() == 0) {
            return;
        }
        this.states = states;
        postInvalidate();
    }

    /**
     * 触摸状态的回调.
     * SparseBooleanArray 区域选中状态的回调
     */
    public interface OnStatesChangedListener {
        /**
         * Receives the view's own states array right after a tap flips one entry.
         */
        void onStatesChanged(SparseBooleanArray states);
    }
}
