package com.lorreno.common.play;

/**
 * Stand-in for the maker's player engine callback interface: every event names its source by the
 * context string the stream was started with (a window's main or brother context).
 */
public interface IPlayListener {
    void onBadFile(String from);

    void onFileTime(String from, long cur, long utime);

    void onFrameLost(String from);

    void onIVSInfo(String from, byte[] iVSInfo, long width, long height, long offset);

    void onNetworkDisconnected(String from);

    void onPlayBegan(String from);

    void onPlayFinished(String from);

    void onPlayerResult(String from, String description, int errCode);

    void onPlayerTime(String from, long utime);

    void onPlayerTimeAndStamp(String from, long utime, long timeStamp);

    void onReceiveData(String from, int size);

    void onRecordStop(String from, int fileHandle);

    void onResolutionChanged(String from, int newValue, int oldValue);

    void onStreamCallback(String from, byte[] data, int size);
}
