/*
 * Tracks the scroll state and reports it to the listener. A finger move reports TOUCH_SCROLL and
 * drops any pending check. On lift, scrollCheck is posted through the given handler and re-posts
 * itself every CHECK_DELAY ms, reporting FLING while getScrollX still changes and IDLE once two
 * checks see the same position. Without a handler, IDLE is reported at once on lift.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that reports its scroll state (idle, scrolled by touch, flinging) to a
 * listener, so the menu bar can show or hide its "more" arrows. After the finger lifts, the view
 * checks through the handler every 50 ms whether the position still changes; when it stops, IDLE
 * is reported.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    private static final int CHECK_DELAY = 50;
    private Handler handler;
    private OnScrollStateChangedListener listener;
    private ScrollType scrollType = ScrollType.IDLE;
    /**
     * Reset to MIN_VALUE on lift, so the first check never matches and reports FLING once.
     * Example: a lift with the view resting at x=120 gives FLING at 50 ms (lastScrollX becomes
     * 120), then IDLE at 100 ms.
     */
    private int lastScrollX = Integer.MIN_VALUE;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                setScrollType(ScrollType.IDLE);
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
                return;
            }
            setScrollType(ScrollType.FLING);
            lastScrollX = getScrollX();
            if (handler != null) {
                handler.postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    private void setScrollType(ScrollType type) {
        // IDLE is always passed on, even when the state is already IDLE, so every lift ends with
        // an IDLE call; the other states are reported only when they change.
        if (scrollType != type || type == ScrollType.IDLE) {
            scrollType = type;
            if (listener != null) {
                listener.onScrollStateChanged(type);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setScrollType(ScrollType.TOUCH_SCROLL);
                if (handler != null) {
                    // Cancels a check left over from an earlier lift, so it cannot report FLING or
                    // IDLE while the finger is dragging again.
                    handler.removeCallbacks(scrollCheck);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastScrollX = Integer.MIN_VALUE;
                if (handler != null) {
                    handler.postDelayed(scrollCheck, CHECK_DELAY);
                } else {
                    setScrollType(ScrollType.IDLE);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
