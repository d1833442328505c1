package com.mm.android.playmodule.mvp.model;

import com.mm.android.playmodule.mvp.presenter2.PlaybackView;

/**
 * The picture playback model: starts a picture playback controller on a device's channel.
 */
public interface SnapshotModel extends PlaybackView {
}
