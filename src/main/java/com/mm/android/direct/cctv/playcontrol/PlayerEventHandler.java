/*
 * Callback contract through which PlayWindowControl reports playback, recording, snapshot, audio,
 * paging and connection events to its owner. PlayWindowControl implements it itself and passes
 * several events on to a second implementation set with setPlayerEventListener.
 */
package com.mm.android.direct.cctv.playcontrol;

public interface PlayerEventHandler {
    void onOperationResult(int win, boolean success, int code);

    void onDeviceDisconnected(String devIp, int channelID, int errorCode);

    void onAudioToggled(boolean audioOn);

    void onPlayStopped(int win);

    void onRecordStop(int channel,  int errorCode);

    void onWindowSelected(int win);

    void onMovingWindow(int channelID, float orinX, float orinY);

    void onPageChange(int channel, int curPage, int totalPage);

    void onPlayerResult(int win, int port, int result);

    void onStreamError(int channel);

    void onStreamPlayed(int channel);

    void onStreamStartRequest(int channel);

    void onPlayStateChanged(boolean show, int resId);

    void onSelectWinIndexChange(int lastIndex, int currentIndex);

    void onMoveWindowBegin(int index);

    boolean onMoveWindowEnd(int runningWindowIndex, float orinX, float orinY);
}
