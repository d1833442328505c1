package com.lorreno.common.talk;

/**
 * Stand-in for the maker's talk callback interface (libCommonSDK): audio frames received from and
 * captured for the device, the talk being ready, and talk results (error "0" = success).
 */
public interface TalkerListener {
    void onAudioReceive(byte[] audio, int packType, int length, int byteOrderFlag, int timeStamp);

    void onAudioRecord(byte[] audio, int packType, int length, int byteOrderFlag, int timeStamp);

    void onTalkPlayReady();

    void onTalkResult(String error, int SDKErrorCode);
}
