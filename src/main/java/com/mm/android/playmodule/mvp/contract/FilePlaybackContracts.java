package com.mm.android.playmodule.mvp.contract;

/**
 * Local file play: the screen (View) and its presenter (Presenter), on top of the playback
 * contracts.
 */
public class FilePlaybackContracts {
    public interface View extends PlaybackContracts.PlaybackPresenter {
    }

    public interface Presenter extends PlaybackContracts.PlaybackView {
    }
}
