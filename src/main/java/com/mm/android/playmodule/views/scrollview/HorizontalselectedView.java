/*
 * Draws a horizontal picker of strings that the user can drag or fling through. onDraw puts the
 * selected string at the center and the strings one and two slots away in smaller paints, all
 * shifted by scrollOffset. onTouchEvent changes that offset while dragging and moves selectedIndex
 * by one each time the finger covers a slot width. The velocity from the last move becomes
 * scrollDistance, which run, posted to the handler, spends one slot at a time once the finger is
 * lifted. selectedIndex, scrollOffset and scrollDistance are shared by drawing, touch handling and
 * run.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own Runnable, so the handler can repost it to step the selection after a fling.
 */
public class HorizontalselectedView extends View implements Runnable {

    private TextPaint sidePaint;
    private TextPaint farPaint;
    private Paint selectedPaint;
    private float sideTextSize;
    private float selectedTextSize;
    private int sideColor;
    private int selectedColor;
    /**
     * Number of slots across the view; onDraw divides the width by it to get itemWidth.
     */
    private int seeSize;
    private float farTextSize;
    private List<String> items = new ArrayList<>();
    private Rect textBounds = new Rect();
    private int viewWidth;
    /**
     * Pixel shift added to every drawn x while dragging; it is reset to 0 after each step and on
     * release.
     */
    private float scrollOffset;
    private int itemWidth;
    private int selectedIndex;
    private boolean needsMeasure = true;
    /**
     * The width and height fields below keep their values from the last draw when a case skips
     * measuring.
     */
    private int farTextWidth = 0;
    private int sideTextWidth = 0;
    private int textHeight = 0;
    private int selectedTextHeight = 0;
    /**
     * X where the current step's drag began; after each step it moves to the finger, so the next
     * step needs another full slot.
     */
    private float downX;
    private VelocityTracker velocityTracker;
    private int pointerId;
    private int maxFlingVelocity = 8000;
    /**
     * Per-second velocity at the last move; scrollDistance is a fifth of it, e.g. 1500 px/s gives
     * 300 px to spend.
     */
    private float velocity = 0;
    /**
     * While true, run does nothing, so flings only play out after release.
     */
    private boolean isTouching = false;
    private float scrollDistance = 0;
    private final Handler handler = new Handler();

    public HorizontalselectedView(Context context) {
        this(context, null);
    }

    public HorizontalselectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalselectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this flag the View would not call onDraw.
        setWillNotDraw(false);
        // A clickable View's onTouchEvent returns true on down, so this view keeps receiving the
        // move and up events.
        setClickable(true);
        initDefaults(context, attrs);
        initPaints();
    }

    private void initPaints() {
        farPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        farPaint.setTextSize(farTextSize);
        farPaint.setColor(sideColor);

        sidePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setTextSize(sideTextSize);
        sidePaint.setColor(sideColor);

        selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setTextSize(selectedTextSize);
    }

    private void initDefaults(Context context, AttributeSet attrs) {
        seeSize = 5;
        selectedTextSize = ClickUtils.dp2px(context, 20.0F);
        selectedColor = Color.parseColor("#FFFFFF");
        sideTextSize = ClickUtils.dp2px(context, 15.0F);
        sideColor = Color.parseColor("#FFFFFF");
        farTextSize = ClickUtils.dp2px(context, 10.0F);
        velocityTracker = VelocityTracker.obtain();
        // The system's maximum replaces the 8000 default and caps computeCurrentVelocity.
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    private void recycleVelocityTracker() {
        // The tracker is recycled on each release and obtained again on the next down.
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public String getSelectedString() {
        return items.size() == 0 ? null : items.get(selectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slot width is measured on the first draw. With a 500px view and seeSize 5,
        // itemWidth is 100. A later seeSize change or a resize re-measures.
        if (this.needsMeasure || this.viewWidth != getWidth()) {
            this.viewWidth = getWidth();
            this.itemWidth = this.viewWidth / this.seeSize;
            this.needsMeasure = false;
        }

        // setData with an empty list leaves selectedIndex at -1 (min of 3 and -1), so nothing is
        // drawn.
        if (this.selectedIndex < 0 || this.selectedIndex > this.items.size() - 1) // 索引坐标原点为0
        {
            return;
        }

        //绘制中间值
        String middleData = this.items.get(this.selectedIndex);
        selectedPaint.getTextBounds(middleData, 0, middleData.length(), this.textBounds);
        int middleDateWidth = this.textBounds.width();
        this.selectedTextHeight = this.textBounds.height();
        // The selected text is centered: half the view width minus half the text width, plus the
        // drag offset; adding half the text height to the mid line centers it vertically.
        canvas.drawText(this.items.get(this.selectedIndex), getWidth() / 2 - middleDateWidth / 2 + this.scrollOffset,
                getHeight() / 2 + this.selectedTextHeight / 2, this.selectedPaint);

        for (int i = 0; i < this.items.size(); i++) {
            // 只计算可见部分连同左右两个字符串宽度
            if (this.selectedIndex > 0 && this.selectedIndex < this.items.size() - 1) {
                // 计算临侧数据宽度
                sidePaint.getTextBounds(this.items.get(this.selectedIndex - 1), 0, this.items.get(this.selectedIndex - 1).length(), this.textBounds);
                int leftWidth = this.textBounds.width();
                sidePaint.getTextBounds(this.items.get(this.selectedIndex + 1), 0, this.items.get(this.selectedIndex + 1).length(), this.textBounds);
                int rightWidth = this.textBounds.width();
                this.sideTextWidth = (leftWidth + rightWidth) / 2;

                // 计算较远数据宽度
                farPaint.getTextBounds(this.items.get(this.selectedIndex - 1), 0, this.items.get(this.selectedIndex - 1).length(), this.textBounds);
                int farLeftWidth = this.textBounds.width();
                farPaint.getTextBounds(this.items.get(this.selectedIndex + 1), 0, this.items.get(this.selectedIndex + 1).length(), this.textBounds);
                int farRightWidth = this.textBounds.width();
                farTextWidth = (farLeftWidth + farRightWidth) / 2;
            }
            // 获取数据高度
            if (i == 0) {
                //从左起第一个需要计算
                sidePaint.getTextBounds(this.items.get(0), 0, this.items.get(0).length(), this.textBounds);
                // The first item's height, in sidePaint, sets the baseline for both near and far
                // strings.
                this.textHeight = this.textBounds.height();
            }

            // Only strings one or two slots away are drawn, which fills five slots. E.g. width
            // 500, itemWidth 100, offset -2, farTextWidth 30: x = -200 + 250 - 15 = 35.
            if (Math.abs(i - this.selectedIndex) == 2) {
                canvas.drawText(this.items.get(i), (i - this.selectedIndex) * this.itemWidth + getWidth() / 2 - this.farTextWidth / 2 + this.scrollOffset,
                        getHeight() / 2 + this.textHeight / 2, this.farPaint);
            } else if (Math.abs(i - this.selectedIndex) == 1) {
                canvas.drawText(this.items.get(i), (i - this.selectedIndex) * this.itemWidth + getWidth() / 2 - this.sideTextWidth / 2 + this.scrollOffset,
                        getHeight() / 2 + this.textHeight / 2, this.sidePaint);
            }


        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);  //用于计算初速度
                // The first pointer's id is kept so getXVelocity reads that finger.
                pointerId = event.getPointerId(0);
                velocity = 0;
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                float tempDownX = event.getX();
                // At either end the drag is divided by 1.5 for resistance: a 90 px pull shifts the
                // strings 60 px.
                if (this.selectedIndex == 0 || this.selectedIndex == this.items.size() - 1) {
                    this.scrollOffset = (float) ((tempDownX - downX) / 1.5);
                } else {
                    this.scrollOffset = tempDownX - downX;
                }
                // Finger right of downX moves to a lower index, finger left to a higher one; at a
                // list end no step is taken and the offset keeps growing.
                if (tempDownX > downX) {
                    if (tempDownX - downX >= this.itemWidth) {
                        if (this.selectedIndex > 0) {
                            this.scrollOffset = 0;
                            this.selectedIndex -= 1;
                            downX = tempDownX;
                        }
                    }
                } else {
                    if (downX - tempDownX >= this.itemWidth) {
                        if (this.selectedIndex < this.items.size() - 1) {
                            this.scrollOffset = 0;
                            this.selectedIndex += 1;
                            downX = tempDownX;
                        }
                    }
                }
                invalidate();
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // computeCurrentVelocity(1000, ...) gives pixels per second, clamped to
                // maxFlingVelocity.
                velocity = velocityTracker.getXVelocity(pointerId);
                scrollDistance = velocity / 5;
                LogHelper.i("blue", "x speed :" + velocity, null);
                // While isTouching is true this post does nothing; it is the scrollDistance from
                // the last move that run uses after release.
                handler.post(this);
                break;
            case MotionEvent.ACTION_UP:
                this.scrollOffset = 0;
                invalidate();
                velocityTracker.addMovement(event);
                isTouching = false;
                // run reads only scrollDistance, not the tracker, so recycling the tracker right
                // after posting does not affect the fling.
                handler.post(this);
                recycleVelocityTracker();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void run() {
        if (!isTouching) {
            LogHelper.i("blue", "scrolldistance " + scrollDistance + " anInt:" + itemWidth, null);
            // Each pass steps one slot while more than a slot remains. E.g. 300 with itemWidth
            // 100: 300 → 200 → 100, then it stops, two steps in all.
            if (Math.abs(scrollDistance) > itemWidth) {
                // Positive distance, from a rightward fling, moves toward index 0.
                if (scrollDistance > 0) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        scrollDistance -= itemWidth;
                        invalidate();
                        if (scrollDistance > itemWidth) {
                            // Reposting every 16 ms spaces the steps about one frame apart;
                            // reaching a list end stops the chain because no repost happens.
                            handler.postDelayed(this, 16);
                        }
                    }
                } else{
                    if (selectedIndex < items.size()-1) {
                        selectedIndex++;
                        scrollDistance += itemWidth;
                        invalidate();
                        if (Math.abs(scrollDistance) > itemWidth) {
                            handler.postDelayed(this, 16);
                        }
                    }
                }
            }
        }
    }

    public void setData(List<String> data) {
        // The caller's list is kept by reference, not copied.
        this.items = data;
        // Every new list starts with index 3 selected, or its last item when it is shorter.
        this.selectedIndex = Math.min(3, data.size() - 1); // 默认选中索引3
        invalidate();
    }

    public void setSeeSize(int size) {
        // Sizes of zero or less are ignored, which keeps the division in onDraw from dividing by
        // zero.
        if (size > 0) {
            this.seeSize = size;
            this.needsMeasure = true;
            invalidate();
        }
    }
}
