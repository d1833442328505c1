package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The day/month/year chooser of the solar statistics. It is made full-screen high so that its dim
 * background covers the page; shown as a drop-down it is cut to the space below the anchor, so
 * the anchor row stays visible.
 */
public class SolarPopupWindow extends PopupWindow {

    public SolarPopupWindow(int width, int height) {
        super(width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect visibleFrame = new Rect();
        anchor.getGlobalVisibleRect(visibleFrame);
        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
        if (height > 0) {
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
