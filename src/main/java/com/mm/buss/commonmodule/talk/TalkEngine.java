/*
 * Singleton that owns the one active AudioTalker and the LoginHandle it was started with.
 * startTalk builds a DeviceTalkTarget from a TalkRequest, applies a noise-reduction mode read from
 * preferences, and starts talking and audio sampling. stopTalk ends the session, zeroes the
 * handle, and releases the device login. The sound and sampling controls forward to the current
 * talker and do nothing before the first start.
 */
package com.mm.buss.commonmodule.talk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.target.DeviceTalkTarget;

import java.util.ArrayList;
import java.util.List;

public class TalkEngine {

    private static byte[] lock = new byte[0];

    private static TalkEngine instance = new TalkEngine();

    private LoginHandle loginHandle;
    private AudioTalker talker;
    public static TalkEngine getInstance() {
        return instance;
    }

    private List<AudioParams> formats = new ArrayList<>();

    private TalkEngine() {
        formats.add(new AudioParams(2, 16000, 16));
        formats.add(new AudioParams(2, 8000, 16));
        formats.add(new AudioParams(4, 16000, 16));
        formats.add(new AudioParams(4, 8000, 16));
        formats.add(new AudioParams(1, 16000, 16));
        formats.add(new AudioParams(1, 8000, 16));
        formats.add(new AudioParams(2, 8192, 16));
        formats.add(new AudioParams(4, 8192, 16));
        formats.add(new AudioParams(1, 8192, 16));
        formats.add(new AudioParams(2, 48000, 16));
        formats.add(new AudioParams(4, 48000, 16));
        formats.add(new AudioParams(1, 48000, 16));
    }

    public boolean startTalk(TalkRequest request, TalkResult result) {
        boolean res = false;
        DeviceTalkTarget target = new DeviceTalkTarget();

        // Kept so a later stopTalk can stop this session and release its login. With a null
        // handle, the target gets no login handle set.
        loginHandle = request.loginHandle;
        if (loginHandle != null) {
            target.setLoginHandle(loginHandle.handle);
        }
        target.setAutoDecideParam(true);
        target.setPackType(0);
        if (request.forward) {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric targetId,
            // both in this log call and on the next use.
            LogHelper.d("blue", "转发对讲：" + Integer.parseInt(request.targetId), null);
            target.setTalkWithChannel(true);
            target.setTalkChannel(Integer.parseInt(request.targetId));
        } else {
            target.setTalkWithChannel(false);
        }
        talker = new AudioTalker(target);

        LogHelper.d("TalkManager", "statrt call starTtalk:", null);

        // 服务器降噪模式：配置值减一
        SharedPreferences preferences = ProviderLocator.getAppProvider().getContext().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // The stored value is shifted down by one before use. With nothing stored, the default 5
        // gives mode 4; a stored 1 gives 0.
        int mode_server = preferences.getInt("denoise", 5);
        mode_server --;
        Log.d("dana_talkServer_mode", mode_server + "");
        talker.setSEnhanceMode(mode_server);

        // Sampling starts regardless of the result and is stopped again below when err is 0.
        int err = talker.startTalk();

        talker.startSampleAudio();

        LogHelper.d("TalkManager", "end startTalk:", null);
        // An err of 0 is treated as failure here. Sampling is undone and result.code is set to 5;
        // any other value counts as started, with code 0.
        if (err == 0) {
            talker.stopSampleAudio();
            result.code = 5;

            res = false;
        } else {

            result.code = 0;
            res = true;
        }

        return res;
    }

    /**
     * Returns true when there is no live session (no talker, no handle, or handle 0), so repeated
     * calls are harmless.
     */
    public boolean stopTalk() {
        boolean res = false;
        if (talker != null && loginHandle != null && loginHandle.handle != 0) {
            // The handle is zeroed before stopping, so a second call takes the no-op branch even
            // if this stop fails.
            loginHandle.handle = 0;
            int err = talker.stopTalk();
            // The login is released whether or not the talker stopped cleanly.
            LoginManager.instance().release(loginHandle.deviceId);

            if (err == 0) {
                res = false;
            } else {
                res = true;
            }
        } else {
            res = true;
        }

        return res;
    }

    public void stopSound() {
        if (talker != null) {
            talker.stopSound();
        }
    }

    public void stopSampling() {
        if (talker != null) {
            talker.stopSampleAudio();
        }
    }

    public void startSampling() {
        if (talker != null) {
            talker.startSampleAudio();
        }
    }
}
