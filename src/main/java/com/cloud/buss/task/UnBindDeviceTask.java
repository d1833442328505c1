/*
 * Unbinds a device from the account through the cloud, with the request body {"DelCloudRecord":
 * 0}. The parsed result code goes to an optional listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindDeviceTask extends AsyncTask<String,String,Integer> {

    private String sn;
    private OnUnBindDeviceResultListener mListener;

    public UnBindDeviceTask(String sn, OnUnBindDeviceResultListener listener) {
        this.sn = sn;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        //{"DelCloudRecord": 0}
        JSONObject json = new JSONObject();
        try {
            // If put throws, the exception is only printed and the call goes ahead with an empty
            // JSON object.
            json.put("DelCloudRecord",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().UnBindDevice(sn,json.toString()));
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (null != mListener){
            mListener.onUnBindDeviceResult(integer);
        }
    }

    public interface OnUnBindDeviceResultListener{
        void onUnBindDeviceResult(int result);
    }
}
