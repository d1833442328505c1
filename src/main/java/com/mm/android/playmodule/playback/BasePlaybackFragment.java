/*
 * Abstract play fragment for recorded playback. It sends stop requests to its presenter and turns
 * a window's numeric play state into a single playing flag. When a result for request code 120
 * comes back with extras, it hands them to the presenter and then shows the non-Wi-Fi dialog for
 * the presenter's pending action.
 */
package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.playmodule.helper.PlayHelper;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.contract.MenuContracts;

public abstract class BasePlaybackFragment<T extends MenuContracts.MenuView> extends BasePlayFragment<T> implements MenuContracts.MenuPresenter {

    @Override
    protected void stopPlay() {
        presenter.stopPlayback();
    }

    @Override
    public void setWindowPlayState(int windowIndex, int state) {
        // Only a state equal to the ordinal of STATUS_PLAYING counts as playing, and the window
        // index is not used.
        setPlayState(state == PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120) {
            // A result with no intent, or an intent with no extras, is dropped without touching
            // the presenter.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    presenter.restoreState(bundle, resultCode);
                    showNonWifiDialog(presenter.getPendingAction());
                }
            }
        }
    }

}
