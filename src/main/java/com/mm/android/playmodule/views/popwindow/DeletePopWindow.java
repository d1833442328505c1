/*
 * A popup that keeps the base window settings and sets up nothing in initContent.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

public class DeletePopWindow extends BasePopWindow {

    protected DeletePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void initContent(Activity activity) {
    }
}
