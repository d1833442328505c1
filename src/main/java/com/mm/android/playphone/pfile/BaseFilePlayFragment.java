/*
 * Shared base for file playback fragments that acts as the playback presenter's view. It does
 * nothing for the window-label and clear-window callbacks, and turns a window's state into a
 * single playing flag.
 */
package com.mm.android.playphone.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.PlaybackContracts;

import java.util.List;

public abstract class BaseFilePlayFragment<T extends PlaybackContracts.PlaybackView> extends BasePlayFragment<T> implements PlaybackContracts.PlaybackPresenter {
    @Override
    public void setWindowLabels(List<Integer> labelIds, String url) {

    }

    @Override
    public void clearWindows() {

    }

    @Override
    public void setWindowPlayState(int windowIndex, int state) {
        // Only a state equal to STATUS_PLAYING's ordinal counts as playing; any other value,
        // including one outside the enum, reports stopped.
        setPlayState(state == PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }
}
