package com.mm.android.playmodule.mvp.contract.previewcontrol;

import com.mm.android.playmodule.mvp.contract.DevicePresenter;

/**
 * The live-preview screen as the talk dispatcher sees it.
 */
public interface PreviewControlView extends DevicePresenter {
    /** Talk started (true) or ended. */
    void setAudioEnabled(boolean checked);
}
