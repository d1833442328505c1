/*
 * Base class for the plus/minus overlay that is laid over the player. It inflates
 * play_preview_ptz_control_menu and wires both buttons to itself for clicks and touches, leaving
 * subclasses to decide what a press does. setControlType chooses the command codes and button
 * images for types 1 to 7, and getViewParams anchors the overlay at the bottom right, with
 * different spacing in portrait and landscape. setPresenter must run before getViewParams or any
 * subclass handler, since both read the presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

/**
 * Abstract, so only subclasses that override onClick or onTouch give the buttons behavior.
 */
public abstract class PlayChildControlView extends BaseView implements View.OnClickListener, View.OnTouchListener {

    protected PlayPresenter2 presenter;
    protected ImageView plusButton;
    protected ImageView minusButton;
    /**
     * Type last passed to setControlType; PlayColorChildControlView forwards it to adjustColor.
     */
    protected int controlType;

    /**
     * Only types 1 to 3 assign these codes; types 4 to 7 leave them at their previous values,
     * which are zero until one of the first three types is set.
     */
    protected int plusCommand;
    protected int minusCommand;
    protected int plusBackground;
    protected int minusBackground;

    protected RelativeLayout.LayoutParams buttonParams;

    public PlayChildControlView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * setTag(false) gives the view a Boolean false tag from the start, and bringToFront raises it
     * above its siblings in its parent.
     */
    private void initLayout(Context c) {
        LayoutInflater inflater = LayoutInflater.from(c);
        inflater.inflate(R.layout.play_preview_ptz_control_menu, this);
        setTag(false);
        bindButtons();
        bringToFront();
    }

    public void bindButtons() {
        plusButton = (ImageView) findViewById(R.id.child_plus);
        plusButton.setOnTouchListener(this);
        plusButton.setOnClickListener(this);

        minusButton = (ImageView) findViewById(R.id.child_minus);
        minusButton.setOnTouchListener(this);
        minusButton.setOnClickListener(this);

        // A single LayoutParams object is created here and reused; getViewParams adds rules and
        // margins to it on each call instead of building new params.
        buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Anchors the overlay to the parent's bottom right, where -1 is RelativeLayout's TRUE value,
     * and keeps the existing left and top margins. Portrait uses control_view_padding on the right
     * and that padding plus 24 pixels at the bottom; landscape uses the same right padding and
     * bottom_bar_height at the bottom.
     */
    public ViewGroup.LayoutParams getViewParams() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
        if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            buttonParams.setMargins(buttonParams.leftMargin,
                    buttonParams.topMargin,
                    padding,
                    padding + 24);
        } else {
            int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            buttonParams.setMargins(buttonParams.leftMargin,
                    buttonParams.topMargin,
                    padding,
                    bottomBarHeight);

        }
        return buttonParams;
    }

    /**
     * 子类可继承，默认不做任何处理
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 子类可继承，默认不做任何处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the button's normal click handling still
        // runs and onClick is reached.
        return false;
    }

    /**
     * Example: type 2 sets plusCommand 7 and minusCommand 6 with the focus images, while type 4
     * changes only the images and keeps whatever commands were set before.
     */
    public void setControlType(int type) {
        this.controlType = type;
        switch (type) {
            case 1:
                // 云台变倍
                plusCommand = 4;
                minusCommand = 5;
                plusBackground = R.drawable.ptz_enlarge_big;
                minusBackground = R.drawable.ptz_enlarge_narrow;
                break;
            case 2:
                // 云台聚焦
                plusCommand = 7;
                minusCommand = 6;
                plusBackground = R.drawable.ptz_focus_big;
                minusBackground = R.drawable.ptz_focus_narrow;
                break;
            case 3:
                // 云台光圈
                plusCommand = 8;
                minusCommand = 9;
                plusBackground = R.drawable.ptz_aperture_big;
                minusBackground = R.drawable.ptz_aperture_narrow;
                break;
            case 4:
                // 色彩亮度
                plusBackground = R.drawable.contrast_brightness_big;
                minusBackground = R.drawable.contrast_brightness_reduce;
                break;
            case 5:
                // 色彩对比度
                plusBackground = R.drawable.contrast_contrast_big;
                minusBackground = R.drawable.contrast_contrast_reduce;
                break;
            case 6:
                // 色彩色度
                plusBackground = R.drawable.contrast_chroma_big;
                minusBackground = R.drawable.contrast_chroma_reduce;
                break;
            case 7:
                // 色彩饱和度
                plusBackground = R.drawable.contrast_saturation_big;
                minusBackground = R.drawable.contrast_saturation_reduce;
                break;
        }
        // Runs after the switch for every type, so an unmatched type reapplies the previous
        // background ids; if no type has matched yet, both ids are 0 and the buttons lose their
        // backgrounds.
        plusButton.setBackgroundResource(plusBackground);
        minusButton.setBackgroundResource(minusBackground);

    }
}
