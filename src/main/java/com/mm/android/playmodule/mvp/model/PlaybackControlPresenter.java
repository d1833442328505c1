package com.mm.android.playmodule.mvp.model;

import com.mm.android.playmodule.mvp.presenter2.LivePlayView;

/**
 * The playback model (stream wait, record download, backup rights) as the file playback presenter
 * holds it.
 */
public interface PlaybackControlPresenter extends LivePlayView {
}
