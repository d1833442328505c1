/*
 * Sends a prepared device-info JSON string to the cloud for the device id passed as the execute
 * argument. The parsed result code goes to an optional listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {
    private OnModifyDeviceInfoResultListener mListener;
    private String mModifyInfo;
    public ModifyDeviceInfoTask(OnModifyDeviceInfoResultListener listener, String modifyInfo) {
        mListener = listener;
        mModifyInfo = modifyInfo;
    }
    @Override
    protected Integer doInBackground(String... strings) {
        // Needs at least one execute argument, and only strings[0] is used.
        return  JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().ModifyDeviceInfo(strings[0],mModifyInfo));
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener !=null ){
            mListener.OnModifyDeviceInfoResult(integer);
        }
    }
    public interface OnModifyDeviceInfoResultListener{
        void OnModifyDeviceInfoResult(int result);
    }
}
