/*
 * Runs a device access initialization through NetSDK on a background thread and passes the
 * resulting code to a listener on the UI thread. execute must receive three strings, in order:
 * MAC, user name and password. doInBackground delegates to initDevice, which fills the input
 * struct and blocks on InitDevAccess. onPostExecute then forwards the code through deliverResult.
 */
package com.mm.buss.commonmodule.deviceinit;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCESS;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCESS;

import java.io.UnsupportedEncodingException;

/**
 * 初始化设备异步段操作
 */
public class InitDeviceAccessTask extends AsyncTask<String, Void, Integer> {
    private boolean netAccess;
    private boolean upgradeCheck;
    private InitResultListener listener;

    public InitDeviceAccessTask(boolean netAccess, boolean upgradeCheck, InitResultListener listener) {
        this.netAccess = netAccess;
        this.upgradeCheck = upgradeCheck;
        this.listener = listener;
    }

    protected Integer initDevice(String... params) {
        Integer errorCode = -1;
        // Any argument count other than exactly three returns -1 before a struct is built or the
        // SDK is called.
        if (params.length != 3) {
            return errorCode;
        }

        NET_IN_INIT_DEVICE_ACCESS accessIn = new NET_IN_INIT_DEVICE_ACCESS();
        try {
            // Copies the full UTF-8 length into a fixed buffer, so a value longer than the field
            // returns -1 without calling the SDK.
            System.arraycopy(params[0].getBytes("UTF-8"), 0, accessIn.szMac, 0, params[0].getBytes("UTF-8").length);
            System.arraycopy(params[1].getBytes("UTF-8"), 0, accessIn.szUserName, 0, params[1].getBytes("UTF-8").length);
            System.arraycopy(params[2].getBytes("UTF-8"), 0, accessIn.szPwd, 0, params[2].getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IndexOutOfBoundsException e2) {
            return errorCode;
        }
        // Each flag is encoded as 2 when true and 1 when false. For example, netAccess=true and
        // upgradeCheck=false give byNetAccess 2 and byUpgradeCheck 1.
        accessIn.byNetAccess = (byte) (netAccess ? 2 : 1);
        accessIn.byUpgradeCheck = (byte) (upgradeCheck ? 2 : 1);

        NET_OUT_INIT_DEVICE_ACCESS accessOut = new NET_OUT_INIT_DEVICE_ACCESS();
        // Blocks the worker thread for up to 10000 ms. Success is reported as 20000 rather than 0,
        // so listeners compare against 20000. Any other value besides -1 is the SDK's last error.
        boolean b = INetSDK.InitDevAccess(accessIn, accessOut, 10000, null);
        if (b) {
            errorCode = 20000;
        } else {
            errorCode = INetSDK.GetLastError();
        }
        return errorCode;

    }

    @Override
    protected Integer doInBackground(String... params) {
        return initDevice(params);
    }

    /**
     * Runs on the main thread through onPostExecute. With a null listener the result is dropped.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onResult(result);
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }
}
