/*
 * Uploads an alarm-server config string to the cloud in the background. The parsed result,
 * together with the action value the caller chose, goes to an optional listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class SetAlarmServerConfigTask extends AsyncTask<String,Integer,Integer> {

    private AlarmServerConfigListener mListener;
    private int action;

    public SetAlarmServerConfigTask(AlarmServerConfigListener mListener,int action) {
        this.mListener = mListener;
        this.action = action;
    }

    @Override
    protected Integer doInBackground(String... message) {
        try {
            // message[0] selects the mode. Only "1" uploads message[1]; "-1" or any other value
            // skips the call and yields -1, as does any exception.
            if(!message[0].equals("-1")){
                if(message[0].equals("1")){
                    //修改
                    String responseJson = Easy4IpComponentApi.instance().UploadConfig(message[1]);
                    return JsonUtil.parseJSONToResult(responseJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null){
            mListener.alarmServerConfigResult(result,action);
        }
    }

    public interface AlarmServerConfigListener{
        void alarmServerConfigResult(int result, int action);
    }
}
