package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

/**
 * Guards against repeated taps, plus the small view helpers (dp/px, margins, enabling a group of
 * views) the screens call alongside.
 */
public class ClickUtils {
    /** Taps closer than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500L;
    /** Two taps within this make a double tap. */
    private static final long DOUBLE_CLICK_INTERVAL = 300L;

    private static long lastClickTime;
    private static long lastFastClickTime;
    private static long lastDoubleClickTime;
    private static long lastCheckTime;

    /** True when this tap follows the previous one within 500 ms: the caller ignores it. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /** As isFastDoubleClick, with its own clock, for a second kind of tap on the same screen. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastFastClickTime != 0 && now - lastFastClickTime < FAST_CLICK_INTERVAL;
        lastFastClickTime = now;
        return fast;
    }

    /** As isFastClick, with the interval given in ms. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastFastClickTime != 0 && now - lastFastClickTime < interval;
        lastFastClickTime = now;
        return fast;
    }

    /** True when interval ms have not yet passed since the last call: the caller ignores it. */
    public static synchronized boolean checkInterval(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean within = lastCheckTime != 0 && now - lastCheckTime < interval;
        lastCheckTime = now;
        return within;
    }

    /** True for the second of two taps within 300 ms; the pair is then used up. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastDoubleClickTime != 0 && now - lastDoubleClickTime < DOUBLE_CLICK_INTERVAL) {
            lastDoubleClickTime = 0;
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Sets the margins (px) when the view's layout params carry margins. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    public static void setClickable(boolean clickable, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setClickable(clickable);
            }
        }
    }

    public static void setVisibility(int visibility, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public static void setVisible(boolean visible, View... views) {
        setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }
}
