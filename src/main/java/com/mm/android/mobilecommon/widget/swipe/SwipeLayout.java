/*
 * Lets a row be dragged sideways to show actions behind it. onInterceptTouchEvent decides when a
 * touch becomes a horizontal drag, onTouchEvent moves the front child with the finger and settles
 * it open or closed, and setOpen fixes the front's translation and tells the listeners. The open
 * flag is the shared state, and onLayout reapplies it after each layout. A row with fewer than two
 * children never swipes.
 */
package com.mm.android.mobilecommon.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that slides open to the left: the last child is the row's front (surface), drawn
 * over the first, which lies behind it at the right edge (the row's actions, e.g. delete).
 * Dragging the front left by more than half the actions' width opens the row, otherwise it falls
 * back closed.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private boolean open = false;
    private boolean swipeEnabled = true;
    private float downX;
    private float downY;
    private boolean dragging = false;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int actionsWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View actions = getChildAt(0);
            int w = actions.getMeasuredWidth();
            // FrameLayout places every child at the left; the actions child is moved to the right
            // edge in the row's own coordinates, e.g. a 1080px row with 240px actions gets them at
            // 840 to 1080.
            actions.layout(right - left - w, 0, right - left, actions.getMeasuredHeight());
        }
        View s = surface();
        if (s != null) {
            // The translation is reapplied after layout, so an open row stays open when it is laid
            // out again.
            s.setTranslationX(open ? -actionsWidth() : 0);
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        View s = surface();
        if (s != null) {
            // The translation is set even when the state does not change, which snaps a partly
            // dragged front back into place.
            s.setTranslationX(open ? -actionsWidth() : 0);
        }
        if (this.open != open) {
            this.open = open;
            // A copy is iterated so a listener may add or remove listeners during the callback.
            for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
                if (open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only when the horizontal travel passes the touch slop and is
                // larger than the vertical travel, so vertical scrolling of the list still works.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // From here the parent, e.g. a vertically scrolling list, must not take the
                    // gesture away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        View s = surface();
        int width = actionsWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float base = open ? -width : 0;
                // The front follows the finger from where it rested and is clamped to [-width, 0]:
                // open with width 240 and a finger 100px to the right gives -140.
                float x = Math.max(-width, Math.min(0, base + ev.getX() - downX));
                s.setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The row opens when more than half the actions show: at -140 it reveals 140,
                // which is more than 120, so it stays open.
                setOpen(-s.getTranslationX() > width / 2f);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
