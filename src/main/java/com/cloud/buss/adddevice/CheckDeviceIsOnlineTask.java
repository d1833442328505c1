/*
 * Asks the SaaS login module, on a worker thread, whether the device named by an AddDeviceInfo's
 * serial number is online. The integer answer and that same info object are then passed to the
 * listener on the UI thread.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.cloud.buss.commonmodule.LoginSAASModule;

public class CheckDeviceIsOnlineTask extends AsyncTask<String, Integer, Integer> {

    private AddDeviceInfo mAddDeviceInfo;

    private OnCheckDeviceIsOnlineListener mListener;

    public CheckDeviceIsOnlineTask(AddDeviceInfo addDeviceInfo, OnCheckDeviceIsOnlineListener listener) {
        this.mAddDeviceInfo = addDeviceInfo;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return LoginSAASModule.instance().isDeviceOnline(mAddDeviceInfo.getDeviceSN());
    }


    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onCheckDeviceIsOnlineResult(integer,mAddDeviceInfo);
        }
    }

    public interface OnCheckDeviceIsOnlineListener {
        public void onCheckDeviceIsOnlineResult(int result, AddDeviceInfo info);
    }
}
