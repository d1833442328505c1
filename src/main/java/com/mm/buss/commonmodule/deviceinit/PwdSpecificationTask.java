/*
 * Queries a device's password specification in the background. The MAC address given to the
 * constructor is packed into the SDK input struct, and INetSDK.GetPwdSpecification fills an output
 * struct. onPostExecute then hands the code and that struct to the listener on the main thread.
 * Arguments passed to execute are ignored.
 */
package com.mm.buss.commonmodule.deviceinit;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_PWD_SPECI;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.dahua.utility.LogHelper;

import java.io.UnsupportedEncodingException;

/**
 * 获取密码规范
 */
public class PwdSpecificationTask extends AsyncTask<String, Void, Integer> {

    /**
     * Stays null unless the query succeeded, so listeners must check the code before using it.
     */
    private NET_OUT_PWD_SPECI out;
    private String macInfo;
    private PwdSpecificationListener listener;

    public PwdSpecificationTask(String macInfo, PwdSpecificationListener listener) {
        this.macInfo = macInfo;
        this.listener = listener;
    }

    protected Integer fetchPwdSpecification(String... params) {
        LogHelper.i("info", "GetPwdSpecificationMacTask work =" + macInfo, null);
        Integer errorCode = -1;
        NET_IN_PWD_SPECI in = new NET_IN_PWD_SPECI();
        try {
            // The MAC bytes are copied as UTF-8 into the fixed szMac array, starting at index
            // zero.
            System.arraycopy(macInfo.getBytes("UTF-8"), 0, in.szMac, 0, macInfo.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        NET_OUT_PWD_SPECI result = new NET_OUT_PWD_SPECI();
        boolean b = INetSDK.GetPwdSpecification(in, result, 10000, null);
        LogHelper.i("info", "bRet=" + b, null);

        if (b) {
            // the specification is only kept when the query succeeded
            out = result;
            errorCode = 20000;
        } else {
            errorCode = INetSDK.GetLastError();
        }
        return errorCode;

    }

    @Override
    protected Integer doInBackground(String... params) {
        return fetchPwdSpecification(params);
    }

    /**
     * Runs on the main thread after doInBackground, so listener code may touch UI; a null listener
     * drops the result.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPwdSpecification(result, out);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }
}
