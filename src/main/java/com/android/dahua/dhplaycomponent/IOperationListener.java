/*
 * Base class of callbacks for user operations on the play windows: control clicks, moving and
 * selecting windows, double clicks, fisheye drag, zoom and click, split-mode and page changes, and
 * position marking. A caller subclasses it and overrides only the events it wants, because each
 * default ignores its arguments. Most callbacks carry a window index, and the gesture ones also
 * carry x and y.
 */
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;

public class IOperationListener {
    public void onControlClick(int index, ControlType controlType) {

    }
    public void onMoveWindowBegin(int index) {

    }
    /**
     * 移动窗口结束
     */
    public boolean onMoveWindowEnd(int index, float x, float y) {
        // The only callback with a result; the default answer is false, and an override's boolean
        // goes back to whoever fired the event.
        return false;
    }
    /**
     * 正在移动窗口
     */
    public void onMovingWindow(int index, float x, float y) {

    }

    public void onWindowSelected(int index) {

    }

    /**
     * 画面被双击
     */
    public void onWindowDBClick(int windowIndex, int index) {

    }
    /**
     * 选中窗口切换
     */
    public void onSelectWinIndexChange(int oldIndex, int newIndex) {

    }
    /**
     * 鱼眼移动
     */
    public void onFishEyeWindowUserMoveBegin(int index, float x, float y) {

    }

    public void onFishEyeWindowUserMoving(int index, float x, float y) {

    }

    public void onFishEyeWindowUserMoveEnd(int index, float x, float y) {

    }

    /**
     * 鱼眼缩放
     */
    public void onFishEyeZoomBegin(int index) {

    }

    public void onFishEyeZooming(int index, float scaleDetector) {

    }

    public void onFishEyeZoomEnd(int index) {

    }

    /**
     * 鱼眼点击
     */
    public void onFishEyeWindowUserClick(int index, float x, float y) {

    }

    /**
     * 分屏模式变化
     */
    public void onSplitNumber(int oldSplitNumber, int newSplitNumber, int currentWindowIndex, int currentPage) {

    }

    /**
     * 页码变化
     */
    public void onPageChange(int pageIndex, int start, int count) {

    }

    /**
     * 打点
     */
    public void onStartSitPosition(int index, float x, float y) {

    }

    public void onDoingSitPosition(int index, float x, float y) {

    }

    public void onStopSitPosition(int index, float x, float y) {

    }

}
