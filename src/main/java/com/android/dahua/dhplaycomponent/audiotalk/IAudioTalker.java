/*
 * Contract for one audio talk session: starting and stopping the talk, local audio sampling and
 * sound playback, setting a listener, checking an operation handle, and releasing the session.
 */
package com.android.dahua.dhplaycomponent.audiotalk;

import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

public interface IAudioTalker {
    void destroy();

    long getRecvAudioCallBack();

    boolean isOptHandleOK(String optHandle);

    int playSound();

    int setListener(LCOpenSDK_TalkerListener listener);

    int startSampleAudio();

    int startTalk();

    int stopSampleAudio();

    int stopSound();

    void stopTalk();
}
