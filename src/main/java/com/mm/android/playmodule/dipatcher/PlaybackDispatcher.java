/*
 * Drives playback windows. startPlayback records the request as a RecordSegment flag on the
 * window, picks the playback or real-play view, and asks the repository to play by time.
 * selectWindow rebuilds the call from that flag. Stop and resume go straight to the repository.
 */
package com.mm.android.playmodule.dipatcher;

import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.mvp.contract.WindowContracts.WindowPresenter;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.playback.RecordSegment;
import com.mm.android.playmodule.presenter.PlayController;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PlaybackDispatcher<T extends WindowPresenter, F extends PlayDataSource> extends BasePresenter<T, F> {
    public PlaybackDispatcher(WeakReference<T> view, F model, PlayController controller, com.mm.android.playmodule.presenter.PlayPresenter repository, PlayPresenter presenter) {
        super(view, model, controller, repository, presenter);
    }

    public void stopPlayback(int index) {
        this.repository.stopPlay(index);
    }

    public void startPlayback(int index, Date startTime, Date endTime, int channelId, int streamType, boolean isByTime) {
        // Stored before playing so that selectWindow can later rebuild this exact request; winCell
        // is cleared at the same time.
        this.dataSource.addFlag(index, "recordRequestCell", new RecordSegment(channelId, startTime, endTime, streamType, isByTime));
        this.dataSource.addFlag(index, "winCell", null);
        // isByTime only chooses which view is shown; playbackByTime is called in both cases.
        if (isByTime) {
            this.repository.showPlayback();
        } else {
            this.repository.showRealPlay();
        }
        this.repository.playbackByTime(index, startTime, endTime, channelId, streamType);
    }

    public void resumePlayback() {
        this.repository.releaseStrategy();
    }

    /** Plays a stopped playback window again: its stored request (RecordSegment) runs anew. */
    public void selectWindow(int index) {
        RecordSegment segment = (RecordSegment) this.dataSource.getFlag(index, "recordRequestCell");
        if (segment != null) {
            // isRemote is passed as isByTime, and getPlaybackType as streamType.
            startPlayback(index, segment.getStartTime(), segment.getEndTime(), segment.getChannelId(), segment.getPlaybackType(), segment.isRemote());
        }
    }
}
