/*
 * Fetches one device's time zone by serial number on a worker thread and passes the result code
 * and the parsed entity to the listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GetDeviceTimeZoneTask extends AsyncTask<String, String, Integer> {

    private GetDeviceTimeZoneListener mListener;

    private String sn;

    private DeviceEntity deviceEntity;

    public GetDeviceTimeZoneTask(String deviceSN, GetDeviceTimeZoneListener listener) {
        this.sn = deviceSN;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String result = Easy4IpComponentApi.instance().GetDeviceTimeZone(sn, "");
        int retVal = JsonUtil.parseJSONToResult(result);
        if (retVal == 20000) {
            // deviceEntity stays null for any code other than 20000, so a listener must check
            // retVal before using it.
            deviceEntity = JsonUtil.parseDeviceTimeZone(result);
        }
        return retVal;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (mListener != null) {
            mListener.onGetDeviceTimeZoneResult(integer, deviceEntity);
        }
    }

    public interface GetDeviceTimeZoneListener {
        void onGetDeviceTimeZoneResult(int retVal, DeviceEntity deviceEntity);
    }
}
