/*
 * Callbacks through which CloudPlaybackController pushes player, recording, audio and window state
 * to its screen, and through which it asks the screen for the device type or to toggle play.
 */
package com.mm.android.direct.cloud.playback2;

import com.mm.Api.Time;

public interface CloudPlaybackCallback {
    void updatePlayButton(int status);

    void onPlayerResult(int index, int error, int type);

    void onPlayerTime(int index, Time time);

    void setLoadingVisible(boolean visible);

    void showControls();

    void onStreamReady(int index);

    void setRecordingState(boolean status);

    String getDeviceType();

    void onPlayFinished(int errCode);

    void setWindowState(int state, int error);

    void setAudioState(boolean state);

    void onBackClicked();

    void refreshMenu();

    void prepareSave();

    void togglePlay();
}
