package com.mm.android.mobilecommon.utils;

import android.view.View;

/**
 * Enables or disables a group of views at once.
 */
public class ViewUtils {

    public static void setEnabled(boolean enabled, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    public static void setViewEnabled(boolean enabled, View... views) {
        setEnabled(enabled, views);
    }
}
