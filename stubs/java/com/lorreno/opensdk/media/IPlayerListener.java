package com.lorreno.opensdk.media;

/**
 * Stand-in for the maker's SDK player event interface, keyed by window id (LCOpenSDK_EventListener
 * implements it with empty defaults).
 */
public interface IPlayerListener {
    void onStreamCallback(int windowID, byte[] buffer, int length);

    void onIVSInfo(int windowID, String info, byte[] buffer, long stamp, long frameNo, long channel);

    void onNetworkDisconnected(int windowID);

    void onPlayerResult(int windowID, String code, int resultSource);

    void onPlayerTime(int windowID, long stamp);

    void onPlayerTimeAndStamp(int windowID, String timeObj, long startObj, long stopObj);

    void onBadFile(int windowID);

    void onFileTime(int windowID, long fileTime, long frameTime);

    void onPlayBegan(int windowID);

    void onPlayFinished(int windowID);

    void onReceiveData(int windowID, int size);

    void onResolutionChanged(int windowID, int width, int height);

    void onFrameLost(int windowID);

    void onRecordStop(int windowID, int type);
}
