/*
 * Draws a horizontally scrollable area chart of yValues, with xValues as tappable labels in a row
 * under the x axis. Each onDraw recomputes the value range from yValues, then calls
 * drawGradientArea, drawContent and drawAxes in that order, so axis labels paint over the filled
 * area. Layout (or setSelectedIndex) runs updateBounds, which sets the axis origin, resets
 * firstPointX and fixes the scroll limits. onScroll then moves firstPointX between those limits,
 * and a tap under the axis sets selectedIndex. setXValues must run before the first layout,
 * because updateBounds reads xValues.size().
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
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
	private Paint linePaint;//连线画笔
	private Paint fillPaint;
	private Paint redPaint;
	private Paint axisTextPaint;//轴文字画笔
	private Paint valueTextPaint;//显示数值文字画笔
	private Paint areaPaint;
	private Paint gradientPaint = new Paint();//渐变画笔
	private Paint dashPaint;
	private Paint whitePaint;
	private Paint markerPaint;

	/**
	 * Point i is drawn at firstPointX + xSpacing * i; the hit test and the scroll limits use the
	 * same spacing.
	 */
	private int xSpacing = 130;//x轴间距
	/**
	 * Overwritten in onSizeChanged, so 80 only holds until the first size pass.
	 */
	private int ySpacing = 80;//y轴间距
	private int labelTextSize = 24;//轴文字大小
	private int originX;//X轴起点
	private int originY;//Y轴起点
	private HashSet<Float> pointXSet;
	private SparseArray<Float> pointXArray;

	/**
	 * Set to leftPadding by updateBounds(true) and moved by onScroll within
	 * minFirstPointX..maxFirstPointX.
	 */
	private int firstPointX;
	private int minFirstPointX;
	private int maxFirstPointX;
	private int scrollMinY = 140;//y方向滑动响应起点
	private int leftPadding = 110;//左侧padding
	private int rightPadding = 100;//右侧padding
	private int bottomPadding = 120;//底部padding

	private int smallSpacing = 10;//小间隔
	private int labelOffsetX = 20;//x轴显示label偏移量
	private int offsetY = 0;//y轴label偏移量

	/**
	 * Hex strings parsed by Color.parseColor on every draw, so a string it cannot parse throws
	 * IllegalArgumentException inside onDraw, not when set.
	 */
	private String startColor;
	private String endColor;
	private int yLabelCount = 6;//y轴显示坐标个数

	/**
	 * With fewer values than this, onTouchEvent never feeds the gesture detector, so the chart
	 * cannot scroll.
	 */
	private int maxPointCount = 7;//最大放置点个数

	private int defaultCount = 5;

	/**
	 * Recomputed from yValues at the start of each onDraw; all three draw helpers map values
	 * through them.
	 */
	private float minValueY;
	private float maxValueY = 0;

	private int textOffset = 34;

	private List<String> xValues;
	private List<Float> yValues;

	private int backgroundColor = Color.parseColor("#1d232a");

	private int viewWidth;
	private int viewHeight;

	private float leftMargin;
	private float centerY;

	private String fillHint = "患者填写";

	private GestureDetector gestureDetector;

	private float scaleTop = 20;

	private float scaleBottom = 0;

	/**
	 * Index shared by xValues and yValues; drawContent circles that label and shows that value in
	 * a callout.
	 */
	private int selectedIndex = 0;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The gesture detector and the collections are created here; setXValues writes into the
	 * collections, so it must not run before construction completes.
	 */
	public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Log.i("blue", "enter construction...");
		setBackgroundColor(backgroundColor);
		initPaints();
		gestureDetector = new GestureDetector(context, new GestureListener2());
		initCollections();
		Log.i("blue", "leave construction...");
	}

	private int measureTextWidth(Paint paint, String text) {
		int width = (int) paint.measureText(text);
		return width;
	}

	/**
	 * 初始化集合
	 */
	private void initCollections() {
		pointXSet = new HashSet<>();
		pointXArray = new SparseArray<>();
	}

	/**
	 * 绘制x轴标签、选中标记和选中点数值
	 * @param canvas
	 */
	private void drawContent(Canvas canvas) {
		Path path = new Path();
		path.moveTo(originX, originY);
		Log.i("blue", "originX: " + originX + ", originY: " + originY);
		for (int i = 0; i < xValues.size(); i++) {
			// 绘制点
			pointXSet.add(new Float(firstPointX + xSpacing * i));
			float cx = (firstPointX + xSpacing * i);
			// The marker circle sits labelOffsetX below the axis; its 19 px radius is the same
			// half-width onTouchEvent uses for hits.
			float cy = (originY + labelOffsetX) + (25 - measureTextHeight(axisTextPaint, xValues.get(i)) / 2);
			float left = cx - 19;
			float right = cx + 19;
			float top = cy - 19;
			float bottom = cy + 19;
			RectF rectF = new RectF(left, top, right, bottom);
			Paint markerPaint = new Paint();
			if (i == selectedIndex) {
				Log.i("blue", "mCurIndex=" + selectedIndex);
				// The dashed vertical guide runs from the top edge down to the x axis through the
				// selected column.
				canvas.drawArc(rectF, 0, 360, false, this.markerPaint);
				Path tmpPath = new Path();
				tmpPath.moveTo(cx, 0);
				tmpPath.lineTo(cx, viewHeight - bottomPadding);
				canvas.drawPath(tmpPath, dashPaint);
			}
			// 绘制点对应的x坐标上的数值

			canvas.drawText(xValues.get(i), rectF.centerX(), rectF.centerY() + measureTextHeight(axisTextPaint, xValues.get(i)) / 2, valueTextPaint);
		}
		canvas.drawPath(path, whitePaint);

		Paint tmpPicPaint = new Paint(); // 画刻度线的画笔
		tmpPicPaint.setStyle(Paint.Style.STROKE);
		tmpPicPaint.setColor(Color.parseColor("#27405b"));
		Path tmpPicPath = new Path();
		tmpPicPaint.setPathEffect(new DashPathEffect(new float[]{8, 10, 8, 10}, 0));
		// Level 0 is skipped because it lies on the x axis; the other levels become dashed lines
		// across to the right edge.
		for (int i = 0; i < yLabelCount; i++) {
			if (i != 0) {
				tmpPicPath.moveTo(originX, viewHeight - bottomPadding - offsetY - (ySpacing * i));
				tmpPicPath.lineTo(viewWidth, viewHeight - bottomPadding - offsetY - (ySpacing * i));
			}
		}
		canvas.drawPath(tmpPicPath, tmpPicPaint);
		// 绘制选中点的数值标记
		float scaleY = (yLabelCount - 1) * ySpacing / (maxValueY - minValueY);
		for (int i = 0; i < yValues.size(); i++) {
			float cx = firstPointX + xSpacing * i;
			// Same mapping as drawGradientArea, so the callout tip lands on the vertex of the
			// filled line.
			float cy = viewHeight - bottomPadding - offsetY - yValues.get(i) * scaleY + minValueY * scaleY;
			float width = measureTextWidth(valueTextPaint, String.valueOf(yValues.get(i)));
			float height = measureTextHeight(valueTextPaint, String.valueOf(yValues.get(i)));
			// The callout box is twice the text's width and height.
			float rectWidth = width * 2;
			float rectHeight = height * 2;
			Path markerRect = new Path();
			if (i == selectedIndex) {
				// Outline: tip at the data point, a 10 px wide notch rising 10 px, then the box
				// extending rectHeight above that.
				markerRect.moveTo(cx, cy);
				markerRect.lineTo(cx - 5, cy - 10);
				markerRect.lineTo(cx - rectWidth / 2, cy - 10);
				markerRect.lineTo(cx - rectWidth / 2, cy - 10 - rectHeight);
				markerRect.lineTo(cx + rectWidth / 2, cy - 10 - rectHeight);
				markerRect.lineTo(cx + rectWidth / 2, cy - 10);
				markerRect.lineTo(cx + 5, cy - 10);
				markerRect.close();
				canvas.drawPath(markerRect, markerPaint);

				float top = cy - 10 - rectHeight / 2;
				float bottom = cy - 10 + rectHeight / 2;
				RectF rectF = new RectF(cx - rectWidth / 2, top, cx + rectWidth / 2, bottom);
				// The rect is centred at cy - 10 and the baseline sits half a text height above
				// it, so text of height h spans cy - 10 - 1.5h to cy - 10 - 0.5h, centred in the
				// box at cy - 10 - h.
				canvas.drawText(String.valueOf(yValues.get(i)), rectF.centerX(), rectF.centerY() - measureTextHeight(valueTextPaint, String.valueOf(yValues.get(i))) / 2, valueTextPaint);
			}
		}
	}

	private int measureTextHeight(Paint paint, String text) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.height();
	}

	/**
	 * 更新边界参数
	 * @param isLayout
	 */
	private void updateBounds(boolean isLayout) {
		viewWidth = getWidth(); // 绘制区的宽度
		viewHeight = getHeight(); // 绘制区的高度
		originX = leftPadding - offsetY; // Y轴的x坐标
		originY = viewHeight - bottomPadding; // x轴的y坐标
		if (isLayout) {
			// Discards any scroll offset; setSelectedIndex passes true, so it also returns the
			// chart to its start.
			firstPointX = leftPadding;
		}

		// Chosen so the last point reaches viewWidth - originX when scrolled fully. E.g. width
		// 1080, originX 110, 10 values: 1080 - 110 - 9 * 130 = -200, so firstPointX may range
		// -200..110.
		minFirstPointX = viewWidth - originX - (xValues.size() - 1) * xSpacing - offsetY;
		// The right-hand scroll limit is whatever firstPointX was just set to.
		maxFirstPointX = firstPointX;
		setBackgroundColor(backgroundColor);
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Paint.Style.STROKE);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#0198cd"));
		linePaint.setStrokeWidth(3);
		linePaint.setStyle(Paint.Style.STROKE);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.parseColor("#272727"));
		fillPaint.setStyle(Paint.Style.FILL);

		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(3);
		redPaint.setStyle(Paint.Style.STROKE);

		axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisTextPaint.setColor(Color.WHITE);
		axisTextPaint.setTextSize(labelTextSize);
		axisTextPaint.setStrokeWidth(2);

		valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valueTextPaint.setColor(Color.WHITE);
		valueTextPaint.setTextSize(19);
		valueTextPaint.setStrokeWidth(2);
		valueTextPaint.setTextAlign(Paint.Align.CENTER);

		areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valueTextPaint.setColor(Color.parseColor("#ffffffff"));
		valueTextPaint.setTextSize(27);
		valueTextPaint.setStrokeWidth(2);
		valueTextPaint.setTextAlign(Paint.Align.CENTER);

		dashPaint = new Paint();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(Color.WHITE);
		DashPathEffect effect = new DashPathEffect(new float[]{10, 5}, 0);
		dashPaint.setPathEffect(effect);

		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(Color.parseColor("#2590FF"));
		markerPaint.setStrokeWidth(3);
		markerPaint.setStyle(Paint.Style.FILL);

		// Default gradient colors; setGradientColors or the two setters replace them before the
		// next draw.
		setmPathStartColor("#ff272227");
		setmPathEndColor("#ffff3737");
	}

	/**
	 * 绘制渐变区域
	 * @param canvas
	 */
	private void drawGradientArea(Canvas canvas) {
		canvas.save();
		gradientPaint.reset();

		float scaleY = (yLabelCount - 1) * ySpacing / (maxValueY - minValueY);
		Path gradientPath = new Path();
		// Vertices join left to right; after the last one the path drops to the x axis and back
		// under the first point, closing the polygon. With a single value only moveTo runs, so
		// nothing is filled.
		for(int i =0;i<yValues.size();i++) {
			if (i == 0) {
				gradientPath.moveTo(firstPointX,(viewHeight-bottomPadding-offsetY - yValues.get(i) * scaleY + minValueY * scaleY));
			}else{
				gradientPath.lineTo(firstPointX + xSpacing * i,(viewHeight-bottomPadding-offsetY - yValues.get(i) * scaleY + minValueY * scaleY));
				if(i == yValues.size()-1) {
					gradientPath.lineTo(firstPointX + xSpacing * i, viewHeight-bottomPadding);
					gradientPath.lineTo(firstPointX, viewHeight - bottomPadding);
					gradientPath.close();
				}
			}
		}

		canvas.drawPath(gradientPath, areaPaint);

		gradientPaint.setColor(Color.parseColor("#2590ff"));
		// The gradient is vertical over the full view height and independent of the data: endColor
		// at the top, startColor at the bottom, clamped beyond.
		gradientPaint.setShader(new LinearGradient(
						0,
						0,
						0,
						viewHeight,
				Color.parseColor(endColor),
						Color.parseColor(startColor),
						Shader.TileMode.CLAMP));
		gradientPaint.setAntiAlias(true);
		gradientPaint.setDither(true);

		canvas.drawPath(gradientPath , gradientPaint);
		fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		RectF bgRect = new RectF(0, 0, originX, viewHeight);
		canvas.restore();
	}

	/**
	 * 绘制坐标轴
	 * @param canvas
	 */
	private void drawAxes(Canvas canvas) {
		canvas.save();
		//绘制坐标轴
		Path path = new Path();
		path.moveTo(originX, originY);
		//y轴刻度按照yLabelCount均分，刻度顶点为最大值
		int lableCountY = yLabelCount;

		for (int i = 0; i < yLabelCount; i++) {
			if (i == 0) {
				path.lineTo(originX, viewHeight - bottomPadding - offsetY);
			} else {
				path.lineTo(originX, viewHeight - bottomPadding - offsetY - (ySpacing * i));
			}
			int top = viewHeight - bottomPadding - offsetY - (ySpacing * i);
			int bottom = 0;
			bottom = viewHeight - bottomPadding - offsetY - (ySpacing * i);
			if (i == (lableCountY - 1)) {
				bottom = bottom - offsetY - (offsetY / 2);
				canvas.drawLine(originX, top, originX, bottom, whitePaint);
			}
		}
		// Label step. E.g. range 0..20 with 6 labels gives 4, producing 0.000, 4.000 … 20.000 from
		// bottom to top, one per grid level.
		float space = (maxValueY - minValueY) / (lableCountY - 1);
		LogHelper.d("blue", String.format("minValueY:%f, maxValueY:%f, space:%f, lableCountY:%d", minValueY, maxValueY, space, lableCountY), null);
		DecimalFormat df = new DecimalFormat("0.000");
		List<String> yItemStr = new ArrayList<>();
		for (int i = 0; i < lableCountY; i++) {
			yItemStr.add(df.format(minValueY + (space * i)));
		}
		//绘制y坐标上的文字
		for (int i = 0; i < yItemStr.size(); i++) {
			// x is a fixed offset left of the axis, sized by the width of "00.00"; the baseline is
			// the grid level plus half a text height, so each label is vertically centred on its
			// line.
			canvas.drawText(yItemStr.get(i), originX - labelOffsetX - measureTextWidth(axisTextPaint, "00.00"), viewHeight - bottomPadding - offsetY - ySpacing * (i) + measureTextHeight(axisTextPaint, "00.00") / 2, axisTextPaint);
		}

		fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		RectF bgRect = new RectF(viewWidth - rightPadding, 0, viewWidth, viewHeight);
		canvas.restore();
	}

	/**
	 * The index is not range-checked; the draw loops only compare against it, so an out-of-range
	 * index highlights nothing.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		updateBounds(true);
		LogHelper.d("blue", "in updateView, before call invalidate", null);
		invalidate();
		LogHelper.d("blue", "in updateView, after call invalidate", null);
	}

	/**
	 * Only stored; the new colors show at the next redraw, since nothing is invalidated here.
	 */
	public void setGradientColors(String startColor, String endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.i("blue", "enter onDraw...");

		leftMargin = viewWidth * 0.1f; // 左间距
		centerY = viewHeight / 2f; // 中线

		// 基于xy轴绘制折线
		if (yValues != null && yValues.size() > 0) {

			// 计算y轴的最小值和最大值
			minValueY = yValues.get(0);
			maxValueY = yValues.get(0);
			float scaleY = viewHeight / (scaleTop - scaleBottom);
			for (int i = 0; i < yValues.size(); i++) {
				// 最大值
				if (yValues.get(i) > maxValueY) {
					maxValueY = yValues.get(i);
				}
				if (yValues.get(i) < minValueY) {
					minValueY = yValues.get(i);
				}
			}
			// A flat series would give a zero range for scaleY. All zeros become 0..1. Otherwise
			// the lower bound drops to 0, so values all equal to 3 span 0..3 and plot on the top
			// grid line.
			if (maxValueY == minValueY) {
				if (minValueY == 0) {
					maxValueY = 1;
				} else {
					minValueY = 0;
				}
			}

			// 绘制渐变区域
			drawGradientArea(canvas);

			// Drawn after the gradient so markers, grid and callout sit on top of the fill.
			drawContent(canvas);

			// 绘制坐标轴
			drawAxes(canvas);
		}
		Log.i("blue", "leave onDraw...");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.i("blue", "enter onLayout...");
		if (changed) {
			// Scroll limits are only recomputed here or in setSelectedIndex, so data set later
			// keeps the old limits until one of them runs.
			updateBounds(true);
		}
		super.onLayout(changed, left, top, right, bottom);
		Log.i("blue", "leave onLayout...");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// E.g. h = 600: (600 - 120) / 6 = 80, placing the top grid level (5 steps up) 80 px below
		// the top edge.
		ySpacing = (h - bottomPadding) / yLabelCount;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();

		// Touches in the label row below the axis are claimed so their up event arrives.
		boolean result = y > originY;

		if (MotionEvent.ACTION_UP == event.getAction()) {
			Log.i("blue", "[x,y,rawX,rawY]=[" + x + ", " + y + ", " + rawX + ", " + rawY + "]");

			if (y > originY) {
				for (int i = 0; i < xValues.size(); i++) {
					float cx = (firstPointX + xSpacing * i);
					// The first label whose ±19 px band contains x wins; the view is redrawn only
					// when the selection changes.
					if (cx - 19.0 < x && x < cx + 19.0) {

						Log.i("blue", "press right area!" + i);
						if (i != selectedIndex) {
							selectedIndex = i;
							invalidate();
						}

						break;
					}
				}
			}

		}

		// Scrolling gestures are handled only when there are at least maxPointCount values, or
		// when yValues is null. Otherwise only touches below the x axis are claimed, so label taps
		// still receive their up event.
		if (yValues == null || yValues.size() >= maxPointCount) {
			gestureDetector.onTouchEvent(event);
			result = true;
		}
		return result;
	}

	/**
	 * Keeps the list as given and records x positions from the current firstPointX, which is 0
	 * before the first layout; it neither redraws nor updates the scroll limits.
	 */
	public void setXValues(List<String> xValues) {
		this.xValues = xValues;
		for (int i = 0; i < this.xValues.size(); i++) {
			pointXSet.add(new Float(firstPointX + xSpacing * i));
			float cx = (firstPointX + xSpacing * i);
			pointXArray.put(i, cx);
		}
	}

	/**
	 * Kept as given and read on every draw, with no invalidate; entries pair with xValues by
	 * index, since both use firstPointX + xSpacing * i.
	 */
	public void setYValues(List<Float> values) {
		this.yValues = values;
	}

	public void setmPathEndColor(String mPathEndColor) {
		this.endColor = mPathEndColor;
	}

	public void setmPathStartColor(String mPathStartColor) {
		this.startColor = mPathStartColor;
	}

	/**
	 * Only onScroll acts; every other callback does nothing or returns false.
	 */
	class GestureListener2 implements GestureDetector.OnGestureListener {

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
			// A scroll counts only if the gesture began inside the plot area: right of the y axis,
			// left of the right padding, below scrollMinY and above the x axis.
			if (e1.getX() > originX && e1.getX() < viewWidth - rightPadding
							&& e1.getY() > scrollMinY && e1.getY() < viewHeight - bottomPadding) {
				// distanceX is the previous x minus the current x, so a leftward drag is positive
				// and moves the points left.
				float actualShiftX = -distanceX;
				float expectFirstPointX = firstPointX + actualShiftX;
				// When all points fit, minFirstPointX exceeds maxFirstPointX and Math.min pins
				// firstPointX to maxFirstPointX, so nothing moves. E.g. 7 values at width 1080
				// give min 190, max 110.
				if (expectFirstPointX > maxFirstPointX) {
					//最右边
					firstPointX = maxFirstPointX;
				} else if (expectFirstPointX < minFirstPointX) {
					//最左边
					firstPointX = Math.min(minFirstPointX, maxFirstPointX);
				} else {
					//正常滚动
					firstPointX = (int) (actualShiftX + firstPointX);
				}
				LogHelper.d("blue", "after scroll, firstPointX: " + firstPointX, null);
				invalidate();

			} else {
				return false;
			}
			// Both branches return false, so the detector never reports the scroll as consumed.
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

}
