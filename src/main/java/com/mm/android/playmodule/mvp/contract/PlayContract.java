package com.mm.android.playmodule.mvp.contract;

import com.mm.android.playmodule.base.BaseCustomView;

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
    }
}
