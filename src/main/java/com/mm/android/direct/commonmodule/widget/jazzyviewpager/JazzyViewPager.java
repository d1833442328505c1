package com.mm.android.direct.commonmodule.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager with page-change effects (Standard, Stack, ...) and optional fading. The adapter
 * registers each page's view by position (setObjectForPosition) so that the pager can find it.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
    }

    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean fadeEnabled = false;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public TransitionEffect getTransitionEffect() {
        return effect;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public boolean getFadeEnabled() {
        return fadeEnabled;
    }

    /** position is -1..1 for the pages on screen: 0 in place, negative leaving to the left. */
    void transform(View page, float position) {
        page.setTranslationX(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
        if (position < -1 || position > 1) {
            return;
        }
        if (effect == TransitionEffect.Stack && position > 0) {
            // the coming page stays in place under the leaving one
            page.setTranslationX(-position * page.getWidth());
        } else if (effect == TransitionEffect.ZoomIn || effect == TransitionEffect.ZoomOut) {
            float scale = effect == TransitionEffect.ZoomIn ? 1 - Math.abs(position) * 0.5f : 1 + Math.abs(position) * 0.5f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        if (fadeEnabled) {
            page.setAlpha(1 - Math.abs(position));
        }
    }

    public void setObjectForPosition(Object obj, int position) {
        if (obj == null) {
            objects.remove(position);
        } else {
            objects.put(position, obj);
        }
    }

    /** The page view registered for position (unwrapped), or null. */
    public View findViewFromObject(int position) {
        Object o = objects.get(position);
        if (o == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (getAdapter().isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }
}
