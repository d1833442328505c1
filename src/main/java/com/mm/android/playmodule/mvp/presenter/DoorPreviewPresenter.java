/*
 * FilePlaybackPresenter with the TimelineView contract for door previews, where releasing the
 * selection, starting a recording and stopping a window are overridden to do nothing.
 */
package com.mm.android.playmodule.mvp.presenter;

import com.mm.android.playmodule.mvp.contract.TimelineContracts;
import com.mm.android.playmodule.mvp.presenter2.LivePlayView;

public class DoorPreviewPresenter<T extends TimelineContracts.TimelinePresenter, M extends LivePlayView>
        extends FilePlaybackPresenter<T, M>
        implements TimelineContracts.TimelineView {

    public DoorPreviewPresenter(T view) {
        super(view);
    }

    @Override
    protected void releaseSelection() {
    }

    @Override
    protected void startRecording(int win) {

    }

    @Override
    protected void onStopWindow(int win) {
    }
}
