/*
 * Describes a policy for a play window: whether dragging one cell onto another swaps them, which
 * IWindowMove to use, and flags for page animation, swap timing, swap highlight color, reset on
 * remove-all, page count reuse and toolbar placement.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

public interface IWindowPolicy {

    boolean isWindowSwapEventHappen(CellWindow src, CellWindow des);

    IWindowMove createMoveWindowPolicy();

    public boolean isSupportWindowPageAnimate();

    public boolean isWindowSwapInMoveEnd();

    public boolean isWindowSwapInMoving();

    public boolean isShowSwapWindowColor();

    public boolean isRemoveAllReset();

    public void initWindowPolicy(PlayWindow win);

    public void setWindowSwapInMoving(boolean flag);

    /**
     * 是否沿用上次使用的窗口总数，而不恢复为每页的窗口数。
     */
    public boolean isPageCountWithLastUse();

    /**
     * Toolbar是否在窗口的顶部。
     */
    public boolean isToolbarOnTop();
}
