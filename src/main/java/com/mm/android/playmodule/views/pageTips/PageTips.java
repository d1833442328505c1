/*
 * Shows a page position inside a horizontal layout with two children that fill it: a row of dot
 * images and a centred text label, with only one visible at a time. The constructor reads margin,
 * text colour and text size from the PageTips styled attributes and starts in dot mode with just
 * the first dot shown. setPageInfo switches to the text label. The other setters restyle the label
 * and the background, and getViewHeight reports the height the label needs.
 */
package com.mm.android.playmodule.views.pageTips;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.ClickUtils;
/**
 * Page indicator showing either up to maxCount dots or a "page/total" text label; the text mode is
 * the one that setPageInfo switches to.
 */
public class PageTips extends LinearLayout {

    private Context context;// 上下文
    private ImageView[] dots;// 小点数组
    private int selectedDrawable;// 选择时的图片
    private int normalDrawable;// 正常时的图片
    private float textSize;
    private int maxCount = 8;

    private LinearLayout dotsLayout;
    private TextView textView;

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageTips);
        // Defaults are taken as raw pixels: a 5 px margin and 10 px text when the attributes are
        // absent.
        int tipsMargin = (int) a.getDimension(R.styleable.PageTips_tips_margin, 5);
        int textColor = a.getColor(R.styleable.PageTips_text_color, Color.BLACK);
        textSize = a.getDimension(R.styleable.PageTips_text_size, 10);
        a.recycle();

        // 添加小点
        int count = maxCount;
        // The dot array is sized once here from maxCount.
        dots = new ImageView[count];
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(HORIZONTAL);
        dotsLayout.setGravity(Gravity.CENTER);
        dotsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        for (int i = 0; i < dots.length; i++) {
            ImageView dotImageView = new ImageView(this.context);
            LayoutParams dotLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dotLayoutParams.setMargins(tipsMargin, 0, tipsMargin, 0);
            dotImageView.setLayoutParams(dotLayoutParams);
            dots[i] = dotImageView;
            // Each dot gets the configured margin on both sides; only the first starts visible,
            // with the selected image.
            if (i == 0) {
                dots[i].setImageResource(selectedDrawable);
            } else {
                dots[i].setImageResource(normalDrawable);
                dots[i].setVisibility(GONE);
            }
            dotsLayout.addView(dotImageView);
        }

        // 添加文字
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        textView.setTextColor(textColor);
        // Pixel units, because getDimension has already resolved the attribute to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        addView(dotsLayout);
        addView(textView);

        // Dot mode is the starting state until setPageInfo is called.
        dotsLayout.setVisibility(VISIBLE);
        textView.setVisibility(GONE);

    }

    /**
     * 显示页码 参数：总数,当前位,背景是否透明
     */
    public void setPageInfo(int count, int pageno, boolean isTransparent) {
        // Changes the alpha of the existing background instead of replacing it, so the view must
        // already have a background.
        if (isTransparent) {
            getBackground().setAlpha(0);
        } else {
            getBackground().setAlpha(255);
        }
        dotsLayout.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        // E.g. count 10 and pageno 3 show 3/10.
        textView.setText(pageno + "/" + count);
    }

    public int getViewHeight() {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Text height is descent minus ascent, rounded up, with 5 dp added above and below; an
        // 11.2 px line and 5 dp of 10 px give 12 + 20 = 32.
        int textHeight = (int) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent);
        int height = ClickUtils.dp2px(context, 5) + textHeight
                + ClickUtils.dp2px(context, 5);
        return height;
    }

    public void setBackGroud(int backgroundResource) {
        // -1 keeps the current background but makes it fully transparent.
        if (backgroundResource == -1) {
            getBackground().setAlpha(0);
        } else {
            setBackgroundResource(backgroundResource);
        }
    }

    public void setMaxConntInDrawType(int max) {
        this.maxCount = max;
    }

    public void setTextBackground(int textBackgroud) {
        if (textView != null) {
            textView.setBackgroundResource(textBackgroud);
        }
    }

    public void setTextColor(int textColor) {
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    public void setTextSize(int textSize) {
        if (textView != null) {
            // Unlike the constructor, this uses the TextView default unit, scaled pixels, so the
            // value is not in pixels.
            textView.setTextSize(textSize);
        }
    }
}
