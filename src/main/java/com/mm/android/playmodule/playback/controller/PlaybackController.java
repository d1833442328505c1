package com.mm.android.playmodule.playback.controller;

import com.mm.android.playmodule.playback.replay.PlaybackPresenter;

/**
 * The picture playback controller of the play screens: the replay presenter, which logs in to the
 * device, finds the recorded snapshots of the channel in the time range, downloads and shows them
 * one after the other.
 */
public class PlaybackController extends PlaybackPresenter {
}
