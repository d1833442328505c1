/*
 * Adapts the talk SDK object to the IAudioTalker contract for one talk session. The constructor
 * turns the given parameter object into a JSON string once, and startTalk later hands that string
 * to the SDK, while the other methods forward straight to the SDK object. destroy drops both
 * references. After that every int method returns -1, isOptHandleOK returns false and stopTalk
 * does nothing, so stopTalk must come before destroy if it is to reach the SDK.
 */
package com.android.dahua.dhplaycomponent.audiotalk;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.velvara.log.Logger2;
import com.lorreno.opensdk.LCOpenSDK_Talk;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

public class AudioTalker implements IAudioTalker {
    private LCOpenSDK_Talk audioTalker = null;
    private String audioTalkJsonString;

    public AudioTalker(AudioBaseTalk audioBaseTalk) {
        audioTalker = new LCOpenSDK_Talk();
        // The JSON is built here, so changes made to audioBaseTalk after construction never reach
        // startTalk; a null argument throws a NullPointerException.
        this.audioTalkJsonString = audioBaseTalk.toJsonString();
    }

    @Override
    public void destroy() {
        // destroy makes no SDK call itself; it only clears the fields that the other methods test
        // for null.
        if (audioTalker != null) {
            audioTalkJsonString = null;
            audioTalker = null;
        }
    }

    @Override
    public long getRecvAudioCallBack() {
        return 0;
    }

    @Override
    public boolean isOptHandleOK(String optHandle) {
        boolean isOk = false;
        if (audioTalker != null) {
            isOk = audioTalker.isOptHandleOK(optHandle);
        }
        return isOk;
    }

    @Override
    public int playSound() {
        int ret;
        if (audioTalker == null) {
            ret = -1;
        } else {
            ret = audioTalker.playSound();
            // The SDK return code is logged and then passed to the caller unchanged.
            Logger2.debug("26499", "playSound ret:" + ret);
        }

        return ret;
    }

    @Override
    public int setListener(LCOpenSDK_TalkerListener listener) {
        int ret;
        if (audioTalker == null) {
            ret = -1;
        } else {
            audioTalker.setListener(listener);
            // Any result of the SDK setter is not used, so 0 means only that the SDK object was
            // still live.
            ret = 0;
        }

        return ret;
    }

    @Override
    public int startSampleAudio() {
        int ret;
        if (audioTalker == null) {
            ret = -1;
        } else {
            ret = audioTalker.startSampleAudio();
            Logger2.debug("26499", "startSampleAudio ret:" + ret);
        }

        return ret;
    }

    @Override
    public int startTalk() {
        int ret;
        if (audioTalker == null) {
            ret = -1;
        } else {
            ret = audioTalker.playTalkWithJsonString(audioTalkJsonString);
            Logger2.debug("26499", "startTalk ret:" + ret);
        }

        return ret;
    }

    @Override
    public int stopSampleAudio() {
        int ret;
        if (audioTalker == null) {
            ret = -1;
        } else {
            ret = audioTalker.stopSampleAudio();
        }

        return ret;
    }

    @Override
    public int stopSound() {
        int ret;
        if (audioTalker == null) {
            ret = -1;
        } else {
            ret = audioTalker.stopSound();
        }

        return ret;
    }

    @Override
    public void stopTalk() {
        if (audioTalker != null) {
            audioTalker.stopTalk();
        }
    }
}
