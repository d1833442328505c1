package com.mm.android.playmodule.mvp.contract;

import android.os.Bundle;

/**
 * Adds menu position, item choice and visibility on top of window handling.
 */
public class MenuContracts {
    public interface MenuPresenter extends WindowContracts.WindowPresenter {
        void setMenuVisible(boolean visible);

        /** Play state (PlayHelper.PlayState ordinal) of a window, for the play/pause controls. */
        void setWindowPlayState(int windowIndex, int state);
    }

    public interface MenuView extends WindowContracts.WindowView {
        /**
         * defaultValue is used when the saved bundle holds no value.
         */
        void restoreState(Bundle savedInstanceState, int defaultValue);

        /** What runs after the user allowed playing over mobile data. */
        Runnable getPendingAction();

        /** Stops and releases the playback. */
        void stopPlayback();
    }
}
