/*
 * Pairs FilePlaybackContracts.View as the presenter side with the playback view, adding no calls.
 */
package com.mm.android.playmodule.mvp.contract;

public class TimelineContracts {
    public interface TimelinePresenter extends FilePlaybackContracts.View {

    }

    public interface TimelineView extends PlaybackContracts.PlaybackView {

    }
}
