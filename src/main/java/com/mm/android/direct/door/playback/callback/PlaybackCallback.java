/*
 * Receives playback errors and the end of playback, each tagged with a window index.
 */
package com.mm.android.direct.door.playback.callback;

public interface PlaybackCallback {
    void onPlayError(int index, int state, int errorCode);

    void onPlayEnd(int index);
}
