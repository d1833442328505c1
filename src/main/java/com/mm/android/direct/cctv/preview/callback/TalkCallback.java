package com.mm.android.direct.cctv.preview.callback;

/**
 * Results of TalkController (talk, PTZ, smart track) sent back to the live-view screen.
 */
public interface TalkCallback {
    void showLoading();

    void hideLoading();

    void onTalkStopped();

    /** Shows a message; duration is in milliseconds, 0 for the short default. */
    void showMessage(String message, int duration);

    /** result "1" on success, "-1" on failure or the talk URL; code is a window index or an error. */
    void onTalkResult(String result, int code, String deviceSn);
}
