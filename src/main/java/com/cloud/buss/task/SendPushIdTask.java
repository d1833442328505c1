/*
 * Registers the client's push id with the SaaS provider in the background. It reports 1 for
 * success or 2 for failure to an optional listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.exception.BusinessException;

public class SendPushIdTask extends AsyncTask<String,Integer,Integer> {


    private String appKey;
    private String clientPushId;
    private String language;
    private int timezoneOffset;
    private SendPushIdListener listener;

    public SendPushIdTask(String appKey,String clientPushId,String language,int timezoneOffset,SendPushIdListener listener){
        this.appKey = appKey;
        this.clientPushId = clientPushId;
        this.language = language;
        this.timezoneOffset = timezoneOffset;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // A null or empty push id is reported as failure (2) without any network call.
        if(clientPushId!=null && !"".equals(clientPushId)){
            try {
                ProviderLocator.getSaasProvider().sendClientPushId(appKey,clientPushId,language,"yyyy-MM-dd HH:mm:ss","",timezoneOffset,15*1000);
            } catch (BusinessException e) {
                return 2; //发送推送id失败
            }
            return 1;
        }else{
            return 2;
        }

    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(null!=listener){
            listener.onSendPushIdResult(integer);
        }
    }

    public interface SendPushIdListener{
        void onSendPushIdResult(int result);
    }
}
