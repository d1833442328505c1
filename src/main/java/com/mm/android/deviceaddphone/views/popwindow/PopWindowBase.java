/*
 * The shared base for the popups. It makes them focusable and closable by outside touches, gives
 * them a transparent background, resizes for the soft keyboard, and requires each subclass to bind
 * its views to an activity.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class PopWindowBase extends PopupWindow {

    PopWindowBase(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable lets PopupWindow handle outside touches for dismissal.
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public abstract void bindActivity(Activity activity);
}
