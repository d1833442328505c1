/*
 * Static helpers that place a PageWindow horizontally by editing its RelativeLayout margins and
 * reapplying the params; the view must use RelativeLayout.LayoutParams or the cast throws
 * ClassCastException.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.widget.RelativeLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PageWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

public class WindowMoveHelper {

    /**
     * Adds offset to the left margin, sizes the page to the play window and sets the right and
     * bottom margins to -2500; a null page is ignored, unlike in the other two helpers.
     */
    public static void setPreWinPostion(PageWindow win, int offset, PlayWindow playWin) {
        if (win != null) {
            RelativeLayout.LayoutParams aParams = (RelativeLayout.LayoutParams) win.getLayoutParams();
            aParams.leftMargin += offset;
            aParams.rightMargin = -2500;
            aParams.bottomMargin = -2500;
            aParams.width = playWin.getWidth();
            aParams.height = playWin.getHeight();
            win.setLayoutParams(aParams);
        }
    }

    public static void setWinPostion(PageWindow win, int offset) {
        RelativeLayout.LayoutParams aParams = (RelativeLayout.LayoutParams) win.getLayoutParams();
        aParams.setMargins(aParams.leftMargin + offset, aParams.topMargin, -2500, -2500);
        win.setLayoutParams(aParams);
    }

    /**
     * Sets an absolute left margin, e.g. 0 snaps the page back, whereas setWinPostion adds an
     * offset to the current one.
     */
    public static void setWinPostionWithX(PageWindow win, int x) {
        RelativeLayout.LayoutParams aParams = (RelativeLayout.LayoutParams) win.getLayoutParams();
        aParams.setMargins(x, aParams.topMargin, -2500, -2500);
        win.setLayoutParams(aParams);
    }
}
