/*
 * Lays out the visible children in one row, first child at the left padding and the last at the
 * right padding, with the leftover width split evenly into the gaps between them. Each child is
 * centred vertically inside the padded height. onMeasure measures the children with the parent's
 * own specs, and onLayout uses those measured widths. For example, width 300, no padding and three
 * visible 60-px children give 180 px in total, two gaps of 60, and left edges at 0, 120 and 240.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AverageLinearLayout extends ViewGroup {
    public AverageLinearLayout(Context context) {
        super(context);
    }

    public AverageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AverageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 获取整个控件的宽、高
        int viewMeasureWidth = getMeasuredWidth();
        // Both values come from onMeasure, which must have run first.
        int viewMeasureHeight = getMeasuredHeight();

        // 获取子元素的个数
        int childCount = getChildCount();
        // Starts as the number of gaps between children (count minus one) and drops by one for
        // each hidden child.
        int lastChildIndex = childCount - 1;
        int totalChildWidth = 0;

        // 循环计算所有子元素的宽度之和
        for (int count = 0; count < childCount; count++) {
            View childView = getChildAt(count);
            // 如果当前元素是隐藏的，那么子元素个数减一
            if (childView.getVisibility() != VISIBLE) {
                lastChildIndex -= 1;
                continue;
            }
            totalChildWidth += childView.getMeasuredWidth();
        }

        // 计算平均剩余的宽度
        int averageResidueWidth = lastChildIndex != 0
                ? (viewMeasureWidth - getPaddingLeft() - getPaddingRight() - totalChildWidth) / lastChildIndex
                : 0;

        // 重新对子元素放置位置
        int paddingLeft = getPaddingLeft();
        for (int count = 0; count < childCount; count++) {
            View childView = getChildAt(count);
            // 跳过隐藏的子元素
            if (childView.getVisibility() != VISIBLE) {
                continue;
            }
            int itemWidth = childView.getMeasuredWidth();
            int itemHeight = childView.getMeasuredHeight();
            // Centres each child vertically within the padded height; the top padding is added
            // to the y offset.
            int itemVerticalSpace = getPaddingTop() + (viewMeasureHeight - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
            // Every child but the last is placed at the running x position; the cursor then moves
            // past the gap here and past the child width below.
            if (count != childCount - 1) {
                childView.layout(paddingLeft, itemVerticalSpace, paddingLeft + itemWidth, itemHeight + itemVerticalSpace);
                paddingLeft += averageResidueWidth;
            } else {
                // Uses the measured width, in local coordinates, for the right
                // edge.
                childView.layout(viewMeasureWidth - getPaddingRight() - itemWidth, itemVerticalSpace, viewMeasureWidth - getPaddingRight(), itemHeight + itemVerticalSpace);
            }
            paddingLeft += itemWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the same specs as the parent, so each child can be at most as
        // large as the whole view.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
}
