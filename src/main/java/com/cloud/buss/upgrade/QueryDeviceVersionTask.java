/*
 * Fetches version records for a list of serial numbers off the UI thread and passes the return
 * code and the list to a listener. The list is created in the constructor and filled by
 * UpGradeServer.queryDeviceVersion inside doInBackground. When that query returns early,
 * onPostExecute delivers the list empty.
 */
package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.params.DeviceVersion;

import java.util.ArrayList;
import java.util.List;

public class QueryDeviceVersionTask extends AsyncTask<String, Integer, Integer> {
    private QueryDeviceVersionListener mListener;
    private List<DeviceVersion> mDeviceVersions;
    private List<String> mDeviceSNs;

    public QueryDeviceVersionTask(List<String> deviceSNs, QueryDeviceVersionListener listener) {
        mDeviceSNs = deviceSNs;
        mDeviceVersions = new ArrayList<DeviceVersion>();
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return UpGradeServer.instance().queryDeviceVersion(mDeviceSNs, mDeviceVersions);
    }

    @Override
    protected void onPostExecute(Integer iRetCode) {
        if (mListener != null) {
            mListener.onQueryDeviceVersionResult(iRetCode, mDeviceVersions);
        }
    }

    public interface QueryDeviceVersionListener {
        public void onQueryDeviceVersionResult(int iRetCode, List<DeviceVersion> deviceVersions);
    }
}
