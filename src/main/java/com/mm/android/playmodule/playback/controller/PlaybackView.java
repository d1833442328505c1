package com.mm.android.playmodule.playback.controller;

/**
 * What a picture playback controller reports to (current file, time segments, play state, time,
 * end, errors).
 */
public interface PlaybackView extends com.mm.android.playmodule.playback.replay.PlaybackView {
}
