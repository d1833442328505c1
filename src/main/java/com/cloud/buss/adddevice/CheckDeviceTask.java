/*
 * Checks a device's security code against the cloud and merges the answer into a new
 * AddDeviceInfo. The worker thread hashes the code, sends it with its serial, then blocks on a
 * one-shot latch until some other caller invokes onCheckCloudOver. Only then is the response
 * parsed and the result handed to the listener on the UI thread.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.HashUtils;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceTask extends AsyncTask<String, Integer, Integer> {

    private AddDeviceInfo mAddDeviceInfo;

    private OnCheckDeviceResultListener mListener;

    private CountDownLatch mCountDownLatch;

    public CheckDeviceTask(OnCheckDeviceResultListener mListener) {
        this.mListener = mListener;
        this.mAddDeviceInfo = new AddDeviceInfo();
        this.mCountDownLatch = new CountDownLatch(1);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects execute(code, serial, deviceSN) in that order; with fewer than three arguments
        // this throws.
        String code = params[0];
        String serial = params[1];
        String deviceSN = params[2];
        String deviceCode = "";
        try {
            // If the digest algorithm is unavailable, deviceCode stays empty and "Code" is sent as
            // an empty string.
            deviceCode = HashUtils.digest(code).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        JSONObject jb = new JSONObject();
        try {
            jb.put("Code", deviceCode);
            jb.put("Serial", serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAddDeviceInfo.setDeviceSN(deviceSN);
        // Stores the raw code, not the lowercase hash placed in the request.
        mAddDeviceInfo.setDeviceCode(code);
        mAddDeviceInfo.setDeviceSerial(serial);
        String response = Easy4IpComponentApi.instance().CheckDeviceInfo(deviceSN, jb.toString());
        LogHelper.i("blue", response, null);
        try {
            LogHelper.i("blue", "await start", null);
            // Waits until onCheckCloudOver counts the latch down; without that call the task never
            // reaches onPostExecute, while an interrupt ends the wait early.
            mCountDownLatch.await();
            LogHelper.i("blue", "await over", null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return JsonUtil.parseDeviceInfo(mAddDeviceInfo, response);
    }

    public void onCheckCloudOver() {
        LogHelper.i("blue", "onCheckCloudOver", null);
        mCountDownLatch.countDown();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onCheckDeviceResult(result, mAddDeviceInfo);
        }
    }

    public interface OnCheckDeviceResultListener {
        public void onCheckDeviceResult(int result, AddDeviceInfo info);
    }
}
