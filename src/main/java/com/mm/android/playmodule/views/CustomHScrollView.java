/*
 * Turns horizontal scrolling on and off with one flag. While scrollEnable is false, both touch
 * methods return false without reaching HorizontalScrollView, so a drag is never taken from the
 * child grid and the view itself does not scroll.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal counterpart of CustomScrollView: scrolling can be switched off while the
 * motion-area grid inside is edited.
 */
public class CustomHScrollView extends HorizontalScrollView {
    private boolean scrollEnable = true;

    public CustomHScrollView(Context context) {
        super(context);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the short-circuit skips super, so this view never claims a drag from
        // its children.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while off leaves the event unconsumed, so it goes back up to the parent.
        return scrollEnable && super.onTouchEvent(ev);
    }
}
