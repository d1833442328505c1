/*
 * Draws a scrollable area chart: callers pass labels through setXValues and values through
 * setYValues, and onDraw rescales the values between their minimum and maximum before
 * drawAreaFill, drawGridAndValues and drawYAxis paint in that order. onSizeChanged, onLayout and
 * updateLayoutBounds set the origin, ySpacing and scroll limits that all drawing code reads. A
 * release below the x axis selects the point under the finger, and with pointLimit or more values
 * the ScrollGestureListener moves firstPointX within minPointX and maxPointX. xValues must be set
 * before layout and drawing, because updateLayoutBounds and drawGridAndValues read its size.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.dahua.utility.LogHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LineChartView extends View {

    /**
     * One value per point, drawn at the same index as xValues; when null or empty, onDraw paints
     * nothing but the background.
     */
    private List<Float> yValues;

    private List<String> xValues;

    /**
     * originX is the left edge of the plot and originY the y of the x-axis baseline, both set by
     * updateLayoutBounds; onTouchEvent also uses originY to separate label taps from the plot
     * area.
     */
    private int originX;
    private int originY;

    /**
     * Point i is drawn at firstPointX + xSpacing * i, so scrolling changes only firstPointX, which
     * is clamped between minPointX and maxPointX.
     */
    private int firstPointX;
    private int minPointX;
    private int maxPointX;

    private Paint linePaint;
    private Paint valuePaint;
    private Paint dashPaint;
    private Paint areaPaint;
    private Paint axisPaint;
    private Paint fillPaint;
    private Paint highlightPaint;
    private Paint labelPaint;
    private Paint selectPaint;

    /**
     * Pixels between adjacent points and between grid lines; onSizeChanged replaces ySpacing.
     */
    private int xSpacing = 130;
    private int ySpacing = 80;

    /**
     * Filled with point centers computed from firstPointX at the time of the call.
     */
    private HashSet<Float> pointXSet;
    private SparseArray<Float> pointXMap;
    private int labelTextSize = 24;

    /**
     * Compared with the touch y in onScroll: drags that start above this y do not scroll.
     */
    private int scrollLeftBound = 140;

    private float yAxisWidth;
    private int leftMargin = 110;
    private int rightMargin = 100;
    private int bottomMargin = 120;
    private int labelPadding = 10;
    private int labelGap = 20;
    /**
     * Lifts the baseline and grid by this many pixels and moves originX left by the same amount;
     * at 0 it has no effect.
     */
    private int offsetY = 0;

    private float halfHeight;
    /**
     * Number of y levels including the baseline; the value range is spread over gridLineCount - 1
     * spacings.
     */
    private int gridLineCount = 6;

    /**
     * Horizontal scrolling is fed to the gesture detector only when there are at least this many
     * values.
     */
    private int pointLimit = 7;

    private int unitCount = 5;

    private float minRange = 0.0F;

    private float maxRange = 20.0F;

    /**
     * Both are recomputed from yValues on every onDraw.
     */
    private float maxValueY = 0;

    private float minValueY;

    /**
     * Index whose label circle, dashed vertical line and value callout are highlighted.
     */
    private int selectedIndex = 0;

    private int topOffset = 34;
    private int backgroundColor = Color.parseColor("#1d232a");
    private int viewWidth;
    private int viewHeight;
    private Paint gradientPaint = new Paint();
    private String startColor;
    private String endColor;
    private String placeholderText = "患者填写";
    private GestureDetector gestureDetector;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i("blue", "enter construction...");
        setBackgroundColor(Color.parseColor("#1d232a"));
        initPaints();
        this.gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        initCollections();
        Log.i("blue", "leave construction...");
    }

    private int measureTextWidth(Paint paint, String str) {
        return (int) paint.measureText(str);
    }

    private void initCollections() {
        this.pointXSet = new HashSet();
        this.pointXMap = new SparseArray();
    }

    /**
     * Draws the x labels in circles below the axis, the dashed horizontal grid, and a callout
     * above the selected value.
     */
    private void drawGridAndValues(Canvas canvas) {
        Path xAxisPath = new Path();
        xAxisPath.moveTo((float) this.originX, (float) this.originY);
        Log.i("blue", "originX: " + this.originX + ", originY: " + this.originY);
        for (int i = 0; i < this.xValues.size(); i++) {
            this.pointXSet.add(new Float((float) (this.firstPointX + this.xSpacing * i)));

            float centerX = (float) (this.firstPointX + this.xSpacing * i);
            // With originY 480 and labelGap 20, the circle center is 525 minus half the label
            // height, placing the circles in the bottom margin.
            float centerY = this.originY + this.labelGap + 25 - measureTextHeight(this.labelPaint, this.xValues.get(i)) / 2;
            RectF rectF = new RectF(centerX - 19, centerY - 19, centerX + 19, centerY + 19);
            Paint paintSelect = new Paint();

            if (i == this.selectedIndex) {
                Log.i("blue", "mCurIndex=" + this.selectedIndex);
                // selectPaint uses FILL style, so the full 360-degree arc is drawn as a solid disc
                // behind the selected label.
                canvas.drawArc(rectF, 0.0F, 360.0F, false, this.selectPaint);

                Path path = new Path();
                path.moveTo(centerX, 0);
                // A dashed vertical line runs from the top of the view to the baseline above the
                // selected label.
                path.lineTo(centerX, viewHeight - bottomMargin);
                canvas.drawPath(path, dashPaint);


            }

            String xValue = this.xValues.get(i);
            float x = rectF.centerX();
            // The baseline is set half a text height below the circle center so the centered text
            // sits in the middle of the circle.
            float y = rectF.centerY() + measureTextHeight(this.labelPaint, this.xValues.get(i)) / 2;
            canvas.drawText(xValue, x, y, valuePaint);

        }
        canvas.drawPath(xAxisPath, axisPaint);

        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE); //设置空心
        linePaint.setColor(Color.parseColor("#27405b"));
        Path xGridPath = new Path();

        float[] lineForDash = new float[]{8, 10, 8, 10};
        PathEffect effects = new DashPathEffect(lineForDash, 0);
        linePaint.setPathEffect(effects);
        // i = 0 is skipped because it is the baseline; with 6 levels, dashed lines are drawn at 1
        // to 5 spacings above it.
        for (int i = 0; i < this.gridLineCount; i++) {
            if (i != 0) {
                xGridPath.moveTo((float) this.originX, (float) (this.viewHeight - this.bottomMargin - this.offsetY - this.ySpacing * i));
                xGridPath.lineTo((float) this.viewWidth, (float) (this.viewHeight - this.bottomMargin - this.offsetY - this.ySpacing * i));
            }

        }

        canvas.drawPath(xGridPath, linePaint);


        // The value range maps onto gridLineCount - 1 spacings, for example ySpacing 80 and values
        // from 2 to 10 give 400 / 8 = 50 pixels per unit; onDraw keeps the range non-zero.
        float ratio = ((float) ySpacing * (this.gridLineCount - 1)) / (this.maxValueY - this.minValueY);

        for (int i = 0; i < this.yValues.size(); i++) {

            float x = (float) (this.firstPointX + this.xSpacing * i);
            // Equal to baseline - (value - min) * ratio: with baseline 480, ratio 50 and min 2, a
            // value of 6 lands at 480 - 200 = 280, and the maximum lands on the top grid line.
            float y = this.viewHeight - this.bottomMargin - offsetY - this.yValues.get(i) * ratio + this.minValueY * ratio;

            float rect_width = measureTextWidth(valuePaint, String.valueOf(this.yValues.get(i)));
            float rect_height = measureTextHeight(valuePaint, String.valueOf(this.yValues.get(i)));

            float draw_rect_width = rect_width * 2;
            float draw_rect_height = rect_height * 2;

            int triangleHeight = 10;
            int triangleWidth = 5;

            Path path = new Path();
            // The callout is a small triangle whose tip is on the point (10 px high, 10 px wide at
            // its base) under a box twice the text width and height.
            if (i == this.selectedIndex) {
                path.moveTo(x, y);
                path.lineTo(x - triangleWidth, y - triangleHeight);
                path.lineTo(x - draw_rect_width / 2, y - triangleHeight);
                path.lineTo(x - draw_rect_width / 2, y - triangleHeight - draw_rect_height);
                path.lineTo(x + draw_rect_width / 2, y - triangleHeight - draw_rect_height);
                path.lineTo(x + draw_rect_width / 2, y - triangleHeight);
                path.lineTo(x + triangleWidth, y - triangleHeight);
                path.close();
                canvas.drawPath(path, selectPaint);

                RectF rectF = new RectF(x - draw_rect_width / 2, y - triangleHeight - draw_rect_height / 2, x + draw_rect_width / 2, y - triangleHeight + draw_rect_height / 2);
                // The text baseline is half a text height above the box middle, which centers the
                // text vertically inside the box that spans y - 10 - 2h to y - 10.
                canvas.drawText(String.valueOf(this.yValues.get(i)), rectF.centerX(), rectF.centerY() - measureTextHeight(valuePaint, String.valueOf(this.yValues.get(i))) / 2, valuePaint);
            }
        }
    }

    /**
     * Takes its size from the view, so it is only meaningful after layout; resetting puts point 0
     * at leftMargin.
     */
    private void updateLayoutBounds(boolean resetFirstPoint) {
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();

        this.originX = this.leftMargin - this.offsetY;
        this.originY = this.viewHeight - this.bottomMargin;

        if (resetFirstPoint) {
            this.firstPointX = this.leftMargin;
        }
        // The lowest firstPointX at which the last point still reaches viewWidth - originX: with
        // width 720 and 10 points, 720 - 110 - 9 * 130 = -560, so scrolling runs from -560 to 110.
        this.minPointX = (this.viewWidth - this.originX - (this.xValues.size() - 1) * this.xSpacing) - this.offsetY;
        this.maxPointX = this.firstPointX;
        setBackgroundColor(backgroundColor);
    }

    /**
     * Height of the text's actual glyph bounds, so it varies with the characters measured.
     */
    private int measureTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    private void initPaints() {
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.WHITE);
        axisPaint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#0198cd"));
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#272727"));
        fillPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStrokeWidth(3);
        highlightPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setStrokeWidth(2);

        //添加y轴值画笔
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.WHITE);
        int mValueLableSize = 19;
        valuePaint.setTextSize(mValueLableSize);
        valuePaint.setStrokeWidth(2);
        valuePaint.setTextAlign(Paint.Align.CENTER);


        //添加渐变区域
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.parseColor("#ffffffff"));
        valuePaint.setTextSize(27);
        valuePaint.setStrokeWidth(2);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        //添加y轴虚线画笔
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        float[] lineForDash = new float[]{10, 5};
        PathEffect effects = new DashPathEffect(lineForDash, 0);
        dashPaint.setPathEffect(effects);


        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(Color.parseColor("#2590FF"));
        selectPaint.setStrokeWidth(3);
        selectPaint.setStyle(Paint.Style.FILL);

        // These strings are stored only; Color.parseColor turns them into colors during each draw.
        String startColor = "#ff272227";
        String endColor = "#ffff3737";

        setmPathStartColor(startColor);
        setmPathEndColor(endColor);

    }

    /**
     * Builds a closed path along the points and down to the baseline, then fills it twice: first
     * with areaPaint and then with a vertical gradient.
     */
    private void drawAreaFill(Canvas canvas) {
        canvas.save();

        // 移除已存在的着色器
        gradientPaint.reset();

        float ratio = ((float) ySpacing * (this.gridLineCount - 1)) / (this.maxValueY - this.minValueY);
        Path areaPath = new Path();
        for (int i = 0; i < this.yValues.size(); i++) {
            // The path is closed only when the last index is reached with i != 0, so a single
            // value yields just a moveTo and no filled area.
            if (i == 0) {
                areaPath.moveTo((float) firstPointX, this.viewHeight - this.bottomMargin - this.offsetY - this.yValues.get(i) * ratio + this.minValueY * ratio);
            } else if (i != 0) {
                areaPath.lineTo((float) (firstPointX + xSpacing * i), this.viewHeight - this.bottomMargin - this.offsetY - this.yValues.get(i) * ratio + this.minValueY * ratio);
                if (i == this.yValues.size() - 1) {
                    areaPath.lineTo((float) (firstPointX + xSpacing * i), this.viewHeight - bottomMargin);
                    areaPath.lineTo((float) firstPointX, this.viewHeight - bottomMargin);
                    areaPath.close();
                }
            }
        }
        canvas.drawPath(areaPath, areaPaint);

        gradientPaint.setColor(Color.parseColor("#2590ff"));
        // The gradient runs from endColor at the top of the view to startColor at the bottom,
        // clamped outside that range.
        Shader mShader = new LinearGradient(0, 0, 0, this.viewHeight,

                Color.parseColor(endColor), Color.parseColor(startColor), Shader.TileMode.CLAMP);

        gradientPaint.setShader(mShader);
        gradientPaint.setAntiAlias(true);

        gradientPaint.setDither(true);

        canvas.drawPath(areaPath, gradientPaint);

        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        RectF rectF = new RectF(0, 0, this.originX, this.viewHeight);
        canvas.restore();
    }

    /**
     * Draws the numeric y labels, one per grid level, to the left of originX.
     */
    private void drawYAxis(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        path.moveTo((float) this.originX, (float) this.originY);

        for (int i = 0; i < this.gridLineCount; i++) {
            if (i == 0) {
                path.lineTo((float) this.originX, (float) (this.viewHeight - this.bottomMargin - this.offsetY));
            } else {
                path.lineTo((float) this.originX, (float) (this.viewHeight - this.bottomMargin - this.offsetY - this.ySpacing * i));
            }

            int index = this.viewHeight - this.bottomMargin - this.offsetY - this.ySpacing * i;
            if (i == this.gridLineCount - 1) {
                canvas.drawLine((float) this.originX, (float) index, (float) this.originX, (float) (index - this.offsetY - this.offsetY / 2), axisPaint);
            }

        }

        // With min 2, max 10 and 6 levels, space is 1.6, giving labels 2.000, 3.600, 5.200, 6.800,
        // 8.400 and 10.000 from the bottom up.
        float space = (this.maxValueY - this.minValueY) / (float) (this.gridLineCount - 1);
        LogHelper.d("blue", String.format("minValueY:%f, maxValueY:%f, space:%f, lableCountY:%d",
                this.minValueY, this.maxValueY, space, this.gridLineCount), null);
        DecimalFormat df = new DecimalFormat("0.000");
        List<String> yValues = new ArrayList<String>();

        for (int i = 0; i < this.gridLineCount; i++) {
            yValues.add(df.format(this.minValueY + (float) i * space));
        }

        for (int i = 0; i < yValues.size(); i++) {
            // All labels start at the same x, the width of the sample "00.00" plus labelGap left
            // of originX, and sit half a sample height below their grid line.
            canvas.drawText(yValues.get(i), (float) this.originX - (float) this.labelGap - (float) measureTextWidth(this.labelPaint, "00.00"), (float) (this.viewHeight - this.bottomMargin - this.offsetY - this.ySpacing * i) + (float) (measureTextHeight(this.labelPaint, "00.00") / 2), labelPaint);

        }

        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        RectF rectF = new RectF((float) (this.viewWidth - this.rightMargin), 0, (float) this.viewWidth, (float) this.viewHeight);
        canvas.restore();
    }


    /**
     * Changing the selection also resets firstPointX to leftMargin, undoing any scroll, before
     * redrawing.
     */
    public void selectIndex(int i) {
        this.selectedIndex = i;
        boolean needInitFirstPoint = true;
        this.updateLayoutBounds(needInitFirstPoint);
        LogHelper.d("blue", "in updateView, before call invalidate", null);
        this.invalidate();
        LogHelper.d("blue", "in updateView, after call invalidate", null);
    }


    /**
     * The strings are parsed with Color.parseColor only during drawAreaFill, so an unparsable
     * value throws IllegalArgumentException at draw time, not here.
     */
    public void setGradientColors(String startColor, String endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("blue", "enter onDraw...");
        yAxisWidth = (float) viewWidth * 0.1f;
        halfHeight = (float) viewHeight / 2f;

        // The minimum and maximum are scanned from the current values on every draw, so a changed
        // list is rescaled on the next invalidate.
        if (this.yValues != null && this.yValues.size() > 0) {
            this.minValueY = this.yValues.get(0);
            this.maxValueY = this.yValues.get(0);
            float ratio = (float) this.viewHeight / (this.maxRange - this.minRange);
            for (int i = 0; i < this.yValues.size(); i++) {
                if (this.yValues.get(i) > this.maxValueY) {
                    this.maxValueY = this.yValues.get(i);
                }
                if (this.yValues.get(i) < this.minValueY) {
                    this.minValueY = this.yValues.get(i);
                }
            }

            // When all values are equal, the baseline is set to 0 (or the top to 1 when all are 0)
            // so the scale has a non-zero range.
            if (this.maxValueY == this.minValueY) {
                if (this.minValueY == 0) {
                    this.maxValueY = 1;
                } else {
                    this.minValueY = 0;
                }
            }

            // Drawing order matters: the area goes first so that the grid, labels and callout are
            // painted on top of it.
            drawAreaFill(canvas);
            drawGridAndValues(canvas);
            drawYAxis(canvas);
        }
        Log.i("blue", "leave onDraw...");
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i("blue", "enter onLayout...");
        // Bounds are recomputed and the scroll reset only when the view's position or size
        // actually changed.
        if (changed) {
            boolean needInitFirstPoint = true;
            this.updateLayoutBounds(needInitFirstPoint);
        }
        super.onLayout(changed, left, top, right, bottom);
        Log.i("blue", "leave onLayout...");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int labelY0 = 0;

        // Integer division over the full gridLineCount: a height of 600 gives (600 - 120) / 6 =
        // 80, so the grid top sits 80 px below the view top, leaving room for the callout.
        ySpacing = (h - bottomMargin - labelY0) / gridLineCount;
    }


    /**
     * Handles only scrolling; the other callbacks return false or do nothing.
     */
    class ScrollGestureListener implements GestureDetector.OnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls only for drags that begin inside the plot area: between originX and the
            // right margin, and between scrollLeftBound and the baseline.
            if (e1.getX() > originX && e1.getX() < viewWidth - rightMargin) {
                if (e1.getY() > scrollLeftBound && e1.getY() < viewHeight - bottomMargin) {
                    // distanceX is the previous x minus the current x, so a drag to the right
                    // gives a negative distanceX and moves the points right. When there are few
                    // points, minPointX can exceed maxPointX (3 points at width 720 give 350
                    // against 110), and both branches then keep firstPointX at maxPointX.
                    if (firstPointX + (-distanceX) > maxPointX) {
                        firstPointX = maxPointX;
                    } else if (firstPointX + (-distanceX) < minPointX) {
                        firstPointX = Math.min(minPointX, maxPointX);
                    } else {
                        firstPointX = (int) (firstPointX + (-distanceX));
                    }

                    LogHelper.d("blue", "after scroll, firstPointX: " + firstPointX, null);
                    invalidate();
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // Touches below the x axis are claimed, so a label tap receives its up event.
        boolean ret = y > this.originY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Log.i("blue", "[x,y,rawX,rawY]=[" + x + ", " + y + ", " + rawX + ", " + rawY + "]");
                // Selects the first label whose center lies within 19 px of the release x, the
                // same width as the drawn circle, and redraws only if the selection changed.
                if (y > this.originY) {
                    for (int i = 0; i < this.xValues.size(); i++) {
                        float centerX = (float) (this.firstPointX + xSpacing * i);
                        if (((double) (centerX - 19) < (double) x) && ((double) x < (double) (centerX + 19))) {
                            Log.i("blue", "press right area!" + i);
                            if (i != this.selectedIndex) {
                                this.selectedIndex = i;
                                this.invalidate();
                            }
                            break;
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        // With pointLimit or more values, every event also goes to the gesture detector and is
        // claimed, so move events keep arriving for scrolling.
        if (this.yValues == null) {
            gestureDetector.onTouchEvent(event);
            ret = true;
        } else if (this.yValues.size() >= pointLimit) {
            gestureDetector.onTouchEvent(event);
            ret = true;
        }

        return ret;
    }

    /**
     * Stores the list itself and records each point's center using the current firstPointX and
     * xSpacing.
     */
    public void setXValues(List<String> xValues) {
        this.xValues = xValues;
        for (int i = 0; i < this.xValues.size(); i++) {
            this.pointXSet.add(new Float((float) (this.firstPointX + this.xSpacing * i)));
            float centerX = (float) (this.firstPointX + this.xSpacing * i);
            pointXMap.put(i, centerX);
        }
    }

    public void setYValues(List<Float> yValues) {
        this.yValues = yValues;
    }


    public void setmPathEndColor(String mPathEndColor) {

        this.endColor = mPathEndColor;
    }

    public void setmPathStartColor(String mPathStartColor) {
        this.startColor = mPathStartColor;
    }
}
