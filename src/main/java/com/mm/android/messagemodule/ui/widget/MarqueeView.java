/*
 * A ViewFlipper that cycles its child views at a fixed interval with custom in and out animations.
 * The constructor first sets defaults: 2000 ms interval, 500 ms animation, text size 14, white,
 * left and vertically centred. It then overrides them from MarqueeViewStyle attributes and applies
 * the interval and animations to the flipper. Callers read or replace the notice strings through
 * the getter and setter. getPosition reports the current child's tag as an index.
 */
package com.mm.android.messagemodule.ui.widget;


import com.mm.android.messagemodule.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.mm.android.mobilecommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    /**
     * Starts as an empty list; setNotices stores the caller's list reference as it is.
     */
    private List<String> notices;

    /**
     * 是否自定义了动画时长
     */
    private boolean customAnimDuration = false;

    private Context context;

    private int textSize;
    private int textColor;
    private int gravity;
    private boolean singleLine;
    private int flipInterval;
    private int animDuration;

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        //设置默认值
        flipInterval = 2000;
        animDuration = 500;
        textSize = 14;
        textColor = 0xffffffff;
        singleLine = false;
        gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        this.context = context;
        // Creates the list only when none exists, so a list already in place is kept.
        if (notices == null) {
            notices = new ArrayList<>();
        }

        //设置自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        flipInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
        // The duration is marked custom only when the attribute is present. Otherwise the
        // animation resources keep their own durations.
        customAnimDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        // The dimension attribute comes back in pixels and is converted to sp; without the
        // attribute the size stays at 14.
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = ClickUtils.px2sp(this.context, textSize);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // Value 1 selects centre and 2 selects right with vertical centring. Any other value,
        // including the default 0, keeps the left-aligned default.
        switch (typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }
        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        //设置view flipper每一次播放的时间间隔
        setFlipInterval(flipInterval);
        //设置view flipper的进入动画
        Animation inAnim = AnimationUtils.loadAnimation(this.context, R.anim.message_module_anim_marquee_in);
        // Applies the custom duration to both animations, so entry and exit always run for the
        // same time.
        if (customAnimDuration) {
            inAnim.setDuration(animDuration);
        }
        setInAnimation(inAnim);
        //设置view flipper的退出动画
        Animation outAnim = AnimationUtils.loadAnimation(this.context, R.anim.message_module_anim_marquee_out);
        if (customAnimDuration) {
            outAnim.setDuration(animDuration);
        }
        setOutAnimation(outAnim);
    }

    public List<String> getNotices() {
        return notices;
    }

    public int getPosition() {
        // Returns -1 when no child is showing. Otherwise the tag is unboxed to int, so each child
        // needs an Integer tag.
        return getCurrentView() != null ? (int) getCurrentView().getTag() : -1;
    }

    public void setNotices(List<String> notices) {
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {}
}
