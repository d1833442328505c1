package com.mm.android.playmodule.mvp.contract;

import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

/**
 * The contract of BasePlayFragment and its presenter: IView is the play screen, IPresenter the
 * presenter as the screen uses it. WindowContracts' interfaces (which the screens and presenters
 * implement) extend them.
 */
public interface PlayContract {
    interface IView extends WindowPresenter {
    }

    interface IPresenter extends WindowView, com.mm.android.mobilecommon.mvp.PresenterLifecycle {
        /** Builds the window views of the current page (after the screen bound its play window). */
        void initPlayer();

        /** Stops and releases every window. */
        void release();

        /** The engine moved to another page. */
        void turnPage(int page);

        /** Split number (windows per page). */
        int getSplitMode();

        /** True when the selected window's sound is off. */
        boolean isAudioMuted();

        /** What the snapshot thumbnail opens: true for the videos, false for the pictures. */
        boolean getLocalFileParam();

        BaseCustomView getCustomView(int windowIndex);

        WindowInfo getWindowInfo(int windowIndex);

        void setScreenMode(PlayHelper.ScreenMode mode);

        /** The selected window changed (its sound follows the selection). */
        void setSelectedWindow(int windowIndex);

        /** Page (of split windows) and the window kept when the page is left. */
        void setSplitMode(int page, int index);

        /** A device logged out (id given): its windows show it and stop. */
        void showMessage(String deviceId);

        /** Plays the window's channel again, with the password given when not empty. */
        void updateWindowInfo(WindowInfo windowInfo, String password, boolean playImmediately);
    }
}
