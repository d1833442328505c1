/*
 * Base for the playback popups: it builds a focusable, outside-touchable window with a transparent
 * background and leaves content setup to initContent, with onPrepare as an optional second hook
 * that also receives the orientation flag.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow {

    protected BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background together with outside touch lets a tap outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Initializes the window content.
     */
    public abstract void initContent(Activity activity);
    
    /**
     * Prepares the window; does nothing by default.
     */
    public void onPrepare(Activity activity, boolean needLandscape) {
    }
}
