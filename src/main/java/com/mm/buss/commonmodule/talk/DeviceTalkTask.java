/*
 * Background task that restarts talk for a device. It stops any current session, logs the device
 * in, starts a direct (non-forwarded) talk, then routes the outcome on the UI thread. The codes
 * are -1 when the stop fails, -3 when the login fails (result.code then holds the login error), -2
 * when the start fails, and 0 when talk started.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class DeviceTalkTask extends AsyncTask<String, Void, Integer> {
    private Device device;
    private int channel;
    private CheckTalkTask.CheckTalkCallback checkCallback;
    private StartTalkTask.StartTalkCallback startCallback;

    /**
     * Shared with TalkEngine.startTalk, which writes its status into it, and passed to the start
     * callback.
     */
    private TalkResult result;

    public DeviceTalkTask(Device device, int channel, CheckTalkTask.CheckTalkCallback checkCallback, StartTalkTask.StartTalkCallback startCallback) {
        this.device = device;
        this.channel = channel;
        this.checkCallback = checkCallback;
        this.startCallback = startCallback;

        this.result = new TalkResult();
    }

    protected Integer prepareTalk(String... urls) {
        boolean success = TalkEngine.getInstance().stopTalk();
        if (!success) {
            return -1;
        } else {

            // Login happens only after the previous session was stopped, so the engine's single
            // talker and handle are free to be replaced.
            LoginHandle loginHandle = LoginModule.getInstance().login(device);
            if (loginHandle.handle == 0) {
                result.code = loginHandle.errorCode;
                return -3;
            } else {
                TalkRequest request = new TalkRequest();
                request.loginHandle = loginHandle;
                // Forward is false, so targetId stays unset and the engine never parses it.
                request.forward = false;
                return TalkEngine.getInstance().startTalk(request, result) ? 0 : -2;
            }
        }
    }
    protected void notifyResult(Integer value) {
        // Only the stop failure (-1) goes to the check callback. For example, -3 after a failed
        // login goes to startCallback with channel, device id and the login error in result.
        if (value == -1) {
            if (checkCallback != null) {
                checkCallback.onChecked(value);
            }
        } else {
            if (startCallback != null) {
                startCallback.onResult(value, channel, device.getId(), result);
            }
        }
    }

    @Override
    protected Integer doInBackground(String... urls) {
        return prepareTalk(urls);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
