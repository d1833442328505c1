/*
 * Decides how the cell windows of one PlayWindow are moved and swapped, and records whether a swap
 * drag is under way. initWindowPolicy must run first, because createMoveWindowPolicy and
 * isToolbarOnTop read settings from the play window's custom resource through mPlayWin.
 * isWindowSwapEventHappen compares the dragged window's layout-param position with the target
 * window's laid-out centre. The remaining queries return fixed answers that callers use as
 * behaviour switches.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

public class WindowPolicy implements IWindowPolicy {

    /**
     * Written only by setWindowSwapInMoving; isWindowSwapInMoving returns it and
     * isWindowSwapInMoveEnd returns its negation.
     */
    private boolean isWindowSwapInMoving = false;
    private PlayWindow mPlayWin;

    /**
     * Compared against a squared distance, so 1000 allows centres about 31.6 pixels apart, since
     * 31.6 * 31.6 is about 1000.
     */
    private int getSwapDistance() {
        return 1000;
    }

    /**
     * Returns false, so isWindowSwapEventHappen always takes the rectangle-containment branch.
     */
    private boolean isUseLeftTopPointDistance() {
        return false;
    }

    @Override
    public void initWindowPolicy(PlayWindow playWindow) {
        this.mPlayWin = playWindow;
    }

    @Override
    public IWindowMove createMoveWindowPolicy() {
        // 0: default move, 1: move by one
        switch (mPlayWin.getCustomResource().getWindowMoveFlag()) {
            // Flag value 1 picks the one-step mover; 0 and every other value fall through to the
            // default mover.
            case 1:
                return new WindowMoveByOne();
            case 0:
            default:
                return new WindowMoveDefault();
        }
    }

    @Override
    public boolean isWindowSwapEventHappen(CellWindow sourceWindow, CellWindow targetWindow) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) targetWindow.getLayoutParams();

        // Target centre from its laid-out bounds; for example left 100 and width 200 give x = 200.
        Point pt1 = new Point(targetWindow.getLeft() + targetWindow.getWidth() / 2,targetWindow.getTop() + targetWindow.getHeight() / 2);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) sourceWindow.getLayoutParams();
        boolean result = false;
        // Squared distance is used so no square root is needed; it is compared directly with
        // getSwapDistance.
        if (isUseLeftTopPointDistance()) {
            Point pt2 = new Point(params1.leftMargin + params1.width / 2,  params1.topMargin + params1.height / 2);
            int distance = (pt2.x - pt1.x) * (pt2.x - pt1.x)
                    + (pt2.y - pt1.y) * (pt2.y - pt1.y);
            result = distance < getSwapDistance();
        } else {
            // The source rectangle uses the margins it is being dragged to, together with its
            // current size. For example, margins (50, 60) and size 200x150 give (50, 60, 250,
            // 210), so a target centre at (200, 200) is inside and a swap is reported.
            // Rect.contains counts the left and top edges and excludes the right and bottom edges.
            Rect targetRect = new Rect(  params1.leftMargin
                                        , params1.topMargin
                                        , params1.leftMargin + sourceWindow.getWidth()
                                        , params1.topMargin + sourceWindow.getHeight());
            result = targetRect.contains(pt1.x, pt1.y);
        }
        return result;
    }

    @Override
    public void setWindowSwapInMoving(boolean flag) {
        isWindowSwapInMoving = flag;
    }

    @Override
    public boolean isWindowSwapInMoving() {
        return isWindowSwapInMoving;
    }

    @Override
    public boolean isWindowSwapInMoveEnd() {
        return !isWindowSwapInMoving;
    }

    @Override
    public boolean isToolbarOnTop() {
        return mPlayWin.getCustomResource().getToolbarPosFlag();
    }

    @Override
    public boolean isSupportWindowPageAnimate() {
        return true;
    }

    @Override
    public boolean isShowSwapWindowColor() {
        return false;
    }

    @Override
    public boolean isPageCountWithLastUse() {
        return false;
    }

    @Override
    public boolean isRemoveAllReset() {
        return true;
    }
}
