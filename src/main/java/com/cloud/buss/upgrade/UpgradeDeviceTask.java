/*
 * Asks the component API to upgrade one device from a package URL on a background thread and
 * reports only a return code to the listener. The URL is sent as {"packageUrl": url} together with
 * the serial number.
 */
package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeDeviceTask extends AsyncTask<String, Integer, Integer> {
    private UpgradeDeviceListener mListener;
    private String mDeviceSN;
    private String mUrl;

    public UpgradeDeviceTask(UpgradeDeviceListener listener, String deviceSN, String url) {
        mListener = listener;
        mDeviceSN = deviceSN;
        mUrl = url;
    }

    @Override
    protected Integer doInBackground(String... params) {
        JSONObject json = new JSONObject();
        // The listener receives -1 if putting the URL into the JSON throws, because the request is
        // then never sent.
        int iRetCode = -1;
        try {
            json.put("packageUrl", mUrl);
            String ret = Easy4IpComponentApi.instance().UpgradeDevice(mDeviceSN, json.toString());
            // A null reply counts as success and is reported as 20000; any other reply is reduced
            // to its code by JsonUtil.
            if (ret == null) {
                iRetCode = 20000;
            } else {
                iRetCode = JsonUtil.parseJSONToResult(ret);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iRetCode;
    }

    @Override
    protected void onPostExecute(Integer iRetCode) {
        if (mListener != null) {
            // Runs on the UI thread after doInBackground. The listener is optional, and a null one
            // simply drops the result.
            mListener.UpgradeDeviceResult(iRetCode);
        }
    }

    public interface UpgradeDeviceListener {
        public void UpgradeDeviceResult(int iRetCode);
    }
}
