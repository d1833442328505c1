package com.mm.android.playmodule.mvp.model;

import com.mm.android.playmodule.mvp.presenter2.PlaybackPresenter;

/**
 * The picture playback model: the playback repository, which starts the controller's playback on an
 * IO thread.
 */
public class SnapshotModelImpl extends PlaybackPresenter implements SnapshotModel {
}
