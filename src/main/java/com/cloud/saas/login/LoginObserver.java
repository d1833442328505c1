/*
 * Turns each disconnect event into a Handler message with what 0 and the serial number as obj.
 * Login results are ignored.
 */
package com.cloud.saas.login;

import android.os.Handler;

public class LoginObserver implements LoginListener.ILoginObserver {

    private Handler mHandler;

    public LoginObserver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onLoginResult(int res, String sn, int errno) {

    }

    @Override
    public void onNetSDKDisconnect(String sn) {
        mHandler.obtainMessage(0, sn).sendToTarget();
    }

}
