/*
 * Background task that logs in the device named in a TalkStartParam and decides whether talk goes
 * direct or is forwarded through a channel. It then starts talk via TalkEngine and hands the code
 * back on the UI thread, with the param's index and device id. It returns -3 on login failure
 * (result.code gets the login error), -2 if the engine fails, and 0 on success.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.params.TalkStartParam;

@SuppressLint("UseValueOf")
public class StartTalkTask extends AsyncTask<String, Void, Integer> {
    public interface StartTalkCallback {
        public void onResult(int code, int index, int deviceId, TalkResult result);
    }

    private TalkStartParam params;
    private StartTalkCallback callback;

    private TalkResult result;

    public StartTalkTask(TalkStartParam params, StartTalkCallback callback) {
        this.params = params;
        this.callback = callback;
        this.result = new TalkResult();
    }

    protected Integer startTalk(String... urls) {
        LogHelper.d("blue_talk", params.toString(), null);

        int res;
        LoginHandle loginHandle = LoginModule.getInstance().login(params.loginDevice);
        if (loginHandle.handle == 0) {
            result.code = loginHandle.errorCode;
            return -3;
        } else {
            // When the param is marked started, the device query is skipped and talk is forced
            // direct.
            if (params.started) {
                // Writes into the caller's param object, so the decision stays visible to whoever
                // holds it.
                params.talkWithChannel = false;
            } else {
                SDK_PRODUCTION_DEFNITION def = new SDK_PRODUCTION_DEFNITION();
                // Asks the logged-in device whether it transfers talk. If the query fails, talk
                // falls back to direct.
                boolean bRet = INetSDK.QueryProductionDefinition(loginHandle.handle, def, 5000);
                if (bRet) {
                    LogHelper.i("blue_", "bTalkTransfer:" + def.bTalkTransfer, null);
                    params.talkWithChannel = def.bTalkTransfer;
                } else {
                    LogHelper.i("blue_", "error:" + INetSDK.GetLastError(), null);
                    params.talkWithChannel = false;
                }
            }

            TalkRequest request = new TalkRequest();
            request.loginHandle = loginHandle;

            if (params.talkWithChannel) {
                LogHelper.d("blue", "VTO属于NVR转发,TargetID:" + params.targetId, null);
                // targetId is only copied when forwarding; TalkEngine parses it with
                // Integer.parseInt, so it must be a decimal integer string here.
                request.targetId = params.targetId;
            } else {
                LogHelper.d("blue", "VTO属于直连", null);
            }
            request.forward = params.talkWithChannel;
            res = TalkEngine.getInstance().startTalk(request, result) ? 0 : -2;
        }
        return res;
    }
    protected void notifyResult(Integer value) {
        if (callback != null) {
            // Reads the device id from the param again; the callback receives the same result
            // object the engine filled.
            callback.onResult(value, params.index, params.loginDevice.getId(), result);
        }
    }

    @Override
    protected Integer doInBackground(String... urls) {
        return startTalk(urls);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
