package com.mm.android.playmodule.mvp.contract;

/**
 * Marker contracts for the timeline screen, adding nothing to playback.
 */
public class TimelineContracts {
    public interface TimelinePresenter extends PlaybackContracts.PlaybackPresenter {

    }

    public interface TimelineView extends PlaybackContracts.PlaybackView {

    }
}
