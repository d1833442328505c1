/*
 * Relays the window component's gestures to the view. The constructor registers WindowListener on
 * the data source. Most callbacks forward their arguments to the matching view method unchanged.
 * Control clicks are mapped to WinClickType, and a double click also resets an enlarged zoom.
 * Fisheye drag events go back to the data source. Fisheye clicks and zoom events are ignored.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.mvp.contract.WindowContracts.WindowPresenter;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.presenter.PlayController;

import java.lang.ref.WeakReference;

public class WindowOperationDispatcher<T extends WindowPresenter, F extends PlayDataSource> extends BasePresenter<T, F> {
    WindowListener listener = new WindowListener();

    /**
     * open, refresh and replay correspond to Control_Open, Control_Reflash and Control_Replay in
     * onControlClick.
     */
    public enum WinClickType {
        open,
        refresh,
        replay
    }

    public WindowOperationDispatcher(WeakReference<T> view, F model, PlayController controller, com.mm.android.playmodule.presenter.PlayPresenter repository, PlayPresenter presenter) {
        super(view, model, controller, repository, presenter);
        // Without this registration, none of the WindowListener callbacks are delivered.
        this.dataSource.setOperationListener(this.listener);
    }

    public class WindowListener extends IOperationListener {
        @Override
        public void onSelectWinIndexChange(int step, int oldIndex) {
            ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onSelectedWindowChanged(step, oldIndex);
        }

        @Override
        public void onWindowSelected(int step) {
            ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onWindowSelect(step);
        }

        @Override
        public void onPageChange(int step, int curPageIndex, int maxPageCount) {
            ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onPageChanged(step, curPageIndex, maxPageCount);
        }

        @Override
        public void onSplitNumber(int step, int splitNum, int maxSplitNum, int channelPageIndex) {
            ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onSplitNumberChanged(step, splitNum, maxSplitNum, channelPageIndex);
        }

        @Override
        public void onControlClick(int pos, ControlType type) {
            // Any other ControlType produces no view call.
            if (ControlType.Control_Open == type) {
                ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onWindowClick(pos, WinClickType.open);
            } else if (ControlType.Control_Reflash == type) {
                ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onWindowClick(pos, WinClickType.refresh);
            } else if (ControlType.Control_Replay == type) {
                ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onWindowClick(pos, WinClickType.replay);
            }
        }

        @Override
        public void onWindowDBClick(int index, int splitNum) {
            ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onWindowDoubleClick(index, splitNum);
            // The view is told first. Then a playing window zoomed above 1.0 (for example 2.0) has
            // its scale reset, while a window at 1.0 is left alone.
            if (WindowOperationDispatcher.this.presenter.isPlaying(index)) {
                if (WindowOperationDispatcher.this.dataSource.getScale(index) > 1.0f) {
                    WindowOperationDispatcher.this.dataSource.resetScale(index);
                }
            }
        }

        @Override
        public void onMoveWindowBegin(int index) {
            ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onWindowMoveBegin(index);
        }

        @Override
        public void onMovingWindow(int step, float x, float y) {
            ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onWindowMoving(step, x, y);
        }

        @Override
        public boolean onMoveWindowEnd(int index, float x, float y) {
            // The view's answer is returned to the window component unchanged.
            return ((WindowPresenter) WindowOperationDispatcher.this.viewRef.get()).onWindowMoveEnd(index, x, y);
        }

        /**
         * Fisheye taps are deliberately not handled.
         */
        @Override
        public void onFishEyeWindowUserClick(int step, float angleV, float angleH) {
        }

        @Override
        public void onFishEyeWindowUserMoveBegin(int step, float angleV, float angleH) {
            // Begin, moving and end form one drag sequence on the data source; the end step passes
            // only the window, not the angles.
            WindowOperationDispatcher.this.dataSource.startFishEyeMove(step, angleV, angleH);
        }

        @Override
        public void onFishEyeWindowUserMoving(int step, float angleV, float angleH) {
            WindowOperationDispatcher.this.dataSource.moveFishEye(step, angleV, angleH);
        }

        @Override
        public void onFishEyeWindowUserMoveEnd(int step, float angleV, float angleH) {
            WindowOperationDispatcher.this.dataSource.endFishEyeMove(step);
        }

        /**
         * The fisheye zoom begin, zooming and end events have no handling.
         */
        @Override
        public void onFishEyeZoomBegin(int step) {
        }

        @Override
        public void onFishEyeZooming(int step, float range) {
        }

        @Override
        public void onFishEyeZoomEnd(int step) {
        }
    }
}
