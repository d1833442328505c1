/*
 * A loading popup that turns off the base class's outside-touch dismissal and focus, so taps
 * outside do not close it. It binds nothing to the activity.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.view.View;

public class LoadingPopWindow extends PopWindowBase {

    LoadingPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setOutsideTouchable(false);
        setFocusable(false);
    }

    @Override
    public void bindActivity(Activity activity) {

    }
}
