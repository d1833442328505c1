/*
 * Control bar that hides itself with a fade when PlayConstants.TIMEOUT_MS passes with no touch.
 * All methods share one Handler and one hide runnable, and restartAutoHide always removes the
 * pending hide before posting a new one, so at most one countdown is waiting. Showing the bar,
 * through showControls or toggle, starts a countdown; hiding it cancels the countdown; every down,
 * move, up or cancel touch restarts it. Each constructor loads both animations and the handler
 * before any other method can run.
 */
package com.mm.android.playmodule.base;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mm.android.playmodule.helper.PlayConstants;

public class BaseAutoHideView extends BaseView implements View.OnClickListener {

    /**
     * Created with the constructing thread's looper, so the hide runnable runs on that thread,
     * normally the UI thread.
     */
    protected Handler handler;
    private Animation hideAnimation;
    private Animation showAnimation;

    public BaseAutoHideView(Context context) {
        super(context);
        initAnimations(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);

    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);

    }

    private void initAnimations(Context context) {
        handler = new Handler();
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_over);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_on);
    }


    /**
     * Hides at once and then plays the fade; it is posted only by restartAutoHide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            startAnimation(hideAnimation);
        }
    };

    public void restartAutoHide() {
        // Removing the pending hide first keeps a second delayed hide from being queued beside the
        // first.
        cancelHide();
        handler.postDelayed(hideRunnable, PlayConstants.TIMEOUT_MS);
    }

    public void toggle() {
        // A visible bar hides at once with no hide left pending; a hidden bar shows and starts a
        // new countdown.
        cancelHide();
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            startAnimation(hideAnimation);
        } else {
            setVisibility(VISIBLE);
            startAnimation(showAnimation);
            restartAutoHide();
        }
    }

    public void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    public void showControls() {
        setVisibility(VISIBLE);
        startAnimation(showAnimation);
        restartAutoHide();
    }

    public void hideControls() {
        cancelHide();
        // The fade runs only when the bar was visible, so hiding an already hidden bar starts no
        // animation.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            startAnimation(hideAnimation);
        }
    }

    /** After a rotation: the bar is laid out again and shown with a fresh countdown. */
    public void resetLayout() {
        requestLayout();
        showControls();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits; pointer down and pointer up actions are not
        // listed, so an extra finger alone does not restart the countdown.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                restartAutoHide();
                break;
        }
        // The event always goes on to super, so child views still receive every touch.
        return super.dispatchTouchEvent(ev);
    }
}
