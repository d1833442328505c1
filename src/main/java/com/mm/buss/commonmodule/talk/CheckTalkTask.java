/*
 * Background task that ends the current talk session through the TalkEngine singleton. It reports
 * 0 on success or -1 on failure to the callback on the UI thread. The TalkStopParam is only
 * logged, and the urls argument is ignored.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.params.TalkStopParam;

@SuppressLint("UseValueOf")
public class CheckTalkTask extends AsyncTask<String, Void, Integer> {

    public interface CheckTalkCallback {
        public void onChecked(int code);
    }

    private CheckTalkCallback callback;
    private TalkStopParam params;

    public CheckTalkTask(TalkStopParam param, CheckTalkCallback callback) {
        this.callback = callback;
        this.params = param;
    }

    protected Integer checkTalkState(String... urls) {

        LogHelper.d("talk", params.toString(), null);
        // Also returns 0 when no session is active, because stopTalk treats that case as success.
        return TalkEngine.getInstance().stopTalk() ? 0 : -1;
    }

    protected void notifyResult(Integer value) {
        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.onChecked(value);
        }
    }

    @Override
    protected Integer doInBackground(String... urls) {
        return checkTalkState(urls);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
