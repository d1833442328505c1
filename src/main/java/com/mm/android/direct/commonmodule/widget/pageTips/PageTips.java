/*
 * Shows a page indicator either as a row of dot images or as "index/total" text. The constructor
 * builds both, starting with the dots visible (the first using the selected image, the rest
 * hidden) and the text hidden. showPage switches to the text form, and no method here switches
 * back to the dots. The other setters restyle the text or the background.
 */
package com.mm.android.direct.commonmodule.widget.pageTips;


import com.mm.android.direct.EasyViewerLitephone.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.CommonUtils3;
/**
 * 页码提示控件.
 */
public class PageTips extends LinearLayout {
    // 选中状态资源ID
    private int selectedResId;
    // 未选中状态资源ID
    private int unselectedResId;

    // 点状标识数组
    private ImageView[] dots = null;

    // 指示容器
    private LinearLayout dotsLayout = null;

    // 文字提示
    private TextView pageText = null;

    // 最大点状标识数显示
    private int maxDots = 8;

    // 文字大小
    private float textSize;

    private Context context;

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PageTips);

        // Attributes are read by position within the PageTips styleable: 0 and 1 are the selected
        // and unselected dot images (-1 when absent), 2 is the text colour, 3 the text size and 4
        // the dot margin, the two dimensions in pixels with defaults 10 and 5.
        selectedResId = mTypedArray.getResourceId(0, -1);

        unselectedResId = mTypedArray.getResourceId(1, -1);
        int dotMargin = (int) mTypedArray.getDimension(4, 5);
        int colorId = mTypedArray.getColor(2, Color.BLACK);
        textSize = mTypedArray.getDimension(3, 10);
        mTypedArray.recycle();

        // 初始化容器
        dots = new ImageView[maxDots];
        // The dots array was just sized from maxDots, which is 8 at this point; later calls to
        // setMaxConntInDrawType do not resize it.
        dotsLayout = new LinearLayout(this.context);
        dotsLayout.setOrientation(HORIZONTAL);// 水平
        dotsLayout.setGravity(Gravity.CENTER);
        dotsLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 初使化每个提示小圆点对象，设置默认图
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this.context);

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setMargins(dotMargin, 0, dotMargin, 0);
            dots[i].setLayoutParams(ll);
            if (i == 0) {
                dots[i].setImageResource(selectedResId);
            } else {
                dots[i].setImageResource(unselectedResId);
                dots[i].setVisibility(View.GONE);

            }

            dotsLayout.addView(dots[i]);
        }

        // 初使化文字提示
        pageText = new TextView(this.context);
        pageText.setGravity(Gravity.CENTER);
        pageText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageText.setTextColor(colorId);
        // The size is applied in pixels, since getDimension has already converted the attribute.
        pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        this.addView(dotsLayout);
        this.addView(pageText);

        dotsLayout.setVisibility(View.VISIBLE);
        pageText.setVisibility(View.GONE);

    }

    /**
     * 显示指示信息.
     * @param pageInterval 当前总页码
     * @param index 当前页索引
     * @param isTransparent 背景是否透明
     *     
     */
    public void showPage(int pageInterval, int index, boolean isTransparent) {

        if (isTransparent) {
            // Alpha 0 hides the layout's background drawable without removing it, and 255 makes it
            // fully opaque.
            getBackground().setAlpha(0);
        } else {

            getBackground().setAlpha(255);

        }

        dotsLayout.setVisibility(View.GONE);
        pageText.setVisibility(View.VISIBLE);

        // index is shown as given, so showPage(5, 2, false) shows "2/5".
        pageText.setText(String.valueOf(index) + '/' + String.valueOf(pageInterval));

    }

    public int getViewHeight() {

        // Measures one line of text at the stored pixel size: ceil(descent - ascent), plus 5dp
        // above and 5dp below. For example, ascent -9.3 and descent 2.4 give 12, plus twice the dp
        // conversion of 5.
        Paint p = new Paint();
        p.setTextSize(textSize);
        float ascent = p.getFontMetrics().ascent;

        float descent = p.getFontMetrics().descent;

        int height = (int) (Math.ceil(descent - ascent));

        height += CommonUtils3.dpToPx(context, 5);
        height += CommonUtils3.dpToPx(context, 5);

        return height;

    }

    public void setBackGroud(int id) {

        // -1 only makes the existing background transparent; any other id replaces the background.
        if (id == -1) {
            getBackground().setAlpha(0);
        } else {

            setBackgroundResource(id);

        }

    }

    public void setMaxConntInDrawType(int count) {
        maxDots = count;

    }

    public void setTextBackground(int id) {

        if (pageText != null) {

            pageText.setBackgroundResource(id);

        }

    }

    public void setTextColor(int color) {

        if (pageText != null) {

            pageText.setTextColor(color);
        }
    }

    public void setTextSize(int size) {

        if (pageText != null) {

            // TextView.setTextSize(float) takes scaled pixels (sp), unlike the pixel size set in
            // the constructor and used by getViewHeight.
            pageText.setTextSize(size);
        }
    }

}
