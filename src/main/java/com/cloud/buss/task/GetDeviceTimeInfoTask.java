/*
 * Fetches one device's time info by serial number on a worker thread and passes the result code
 * and the parsed entity to the listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GetDeviceTimeInfoTask extends AsyncTask<String, String, Integer> {

    private GetDeviceTimeInfoListener listener;

    private String sn;

    private DeviceEntity deviceEntity;

    public GetDeviceTimeInfoTask(String deviceSN, GetDeviceTimeInfoListener listener) {
        this.sn = deviceSN;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String result = Easy4IpComponentApi.instance().GetDeviceTimeInfo(sn);
        int retVal = JsonUtil.parseJSONToResult(result);
        if (retVal == 20000) {
            // deviceEntity stays null for any code other than 20000, so a listener must check
            // retVal before using it.
            deviceEntity = JsonUtil.parseDeviceTimeInfo(result);
        }
        return retVal;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null) {
            listener.onGetDeviceTimeInfoResult(integer, deviceEntity);
        }
    }

    public interface GetDeviceTimeInfoListener {
        void onGetDeviceTimeInfoResult(int retVal, DeviceEntity deviceEntity);
    }
}
