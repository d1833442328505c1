/*
 * Names the playback screen's presenter and view as the menu contracts, with no calls added.
 */
package com.mm.android.playmodule.mvp.contract;

public class PlaybackContracts {
    public interface PlaybackPresenter extends MenuContracts.MenuPresenter {

    }

    public interface PlaybackView extends MenuContracts.MenuView {

    }

}
