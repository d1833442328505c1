package com.mm.android.playmodule.mvp.contract;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

/**
 * Base contracts shared by the play, device, menu and related screens.
 */
public class WindowContracts {
    /**
     * Despite the name, the presenter side extends MvpView.
     */
    public interface WindowPresenter extends PlayContract.IView {

        void updateCellWindow(CellWindow wnd, String resultMsg, boolean close);

        void setWindowLabels(List<Integer> channels, String caption);

        void postTask(Runnable task);

        void handleWindowClick(int window, WindowOperationDispatcher.WinClickType wct);

        /**
         * Checks whether dropping a window at this screen position is allowed before moveWindow is
         * called.
         */
        boolean canMoveWindow(int window, float dropX, float dropY);

        void moveWindow(int window, float dropX, float dropY);

        void setWindowMode(int window, int mode);

        void setWindowText(int window, int textId, String text);

        void setStreamType(int streamType, int windowIndex, int useX);

        void setWindowBounds(int l, int t, int r, int b);

        void setWindowTime(int window, long time);

        void setTimeRange(int windowIndex, long startTime, long endTime);

        void setAudioMuted(boolean isMuted);

        void setRecordEnabled(boolean enabled);

        /**
         * Lengths and times are long values; their units are set by the implementation.
         */
        void updateTimeRange(int curWindowIndex, long TimeLen, long curTime);

        void selectWindowIndex(int windowIndex);

        void setWindowOrder(int windowIndex, int order);

        void setTalkEnabled(boolean enabled);

        void closeWindow(int index);

        void setWindowPosition(int windowIndex, int position);

        void refreshLayout();

        void clearWindows();
    }

    /**
     * The view side extends PresenterLifecycle.
     */
    public interface WindowView extends PlayContract.IPresenter {
        void updateWindowInfo(WindowInfo wndInfo, String info, boolean refresh);

        void stopWindow(int index);

        void showMessage(String resultMsg);

        void setLoading(boolean b);

        void removeWindow(int index);

        void pauseWindow(int index);

        BaseCustomView getCustomView(int windowIndex);

        PlayHelper.ScreenMode getScreenMode();

        boolean isPlaybackRunning();

        boolean isSingleMode();

        void setSplitMode(int row, int column);

        void focusWindow(int windowIndex);

        void setScreenMode(PlayHelper.ScreenMode mode);

        void resetWindows();

        /**
         * Gives the WindowInfo for one window index.
         */
        WindowInfo getWindowInfo(int windowIndex);

        void hideControls();

        void showControls();

        int getCurrentWindowIndex();

        void bindWindow(int windowIndex, int winId, PlayWindow playWindow);

        void refreshView();

        void selectWindow(int windowIndex);

        /**
         * Applies a stored PlaySnapshot to the given window.
         */
        void applySnapshot(int windowIndex, PlaySnapshot snapshot);

        int getWindowCount();
    }
}
