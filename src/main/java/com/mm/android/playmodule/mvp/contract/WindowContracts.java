/*
 * Declares the window-level contract that the device, menu and play contracts build on.
 * WindowPresenter adds nothing to PlayContract.IView, while WindowView extends
 * PlayContract.IPresenter with calls on a grid of play windows addressed by index: stopping,
 * pausing and removing a window, selecting it or binding it to a PlayWindow, reading its
 * WindowInfo and custom view, switching split and screen modes, and applying a PlaySnapshot.
 */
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

public class WindowContracts {
    /**
     * Despite the name, this is the screen side (it extends MvpView through WindowPresenter).
     */
    public interface WindowPresenter extends PlayContract.IView {
    }

    /**
     * Despite its name this side extends PlayContract.IPresenter; DeviceView, MenuView and
     * PlayView all extend it.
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

        boolean isPlaying();

        boolean isRecording();

        int getCurrentPage();

        boolean isSingleMode();

        void setSplitMode(int row, int column);

        void setSelectedWindow(int windowIndex);

        void setScreenMode(PlayHelper.ScreenMode mode);

        void resetWindows();

        WindowInfo getWindowInfo(int windowIndex);

        void hideControls();

        void showControls();

        int getSelectedWindowIndex();

        void bindWindow(int windowIndex, int winId, PlayWindow playWindow);

        void refreshView();

        void selectWindow(int windowIndex);

        void applySnapshot(int windowIndex, PlaySnapshot snapshot);

        int getWindowCount();
    }
}
