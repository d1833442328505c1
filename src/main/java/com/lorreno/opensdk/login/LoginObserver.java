/*
 * Ignores login results and returns 0 for them, and forwards each disconnect to the given Handler
 * as a message with what set to 0 and the device serial as obj.
 */
package com.lorreno.opensdk.login;

import android.os.Handler;

public class LoginObserver implements LoginListener.ILoginObserver
{
    private Handler mHandler;

    public LoginObserver(Handler mHandler)
    {
        this.mHandler = mHandler;
    }

    @Override
    public int onLoginResult(int type, String deviceSn, int errcode, int devType, String jsonResult)
    {
        return 0;
    }

    /**
     * 监听 netsdk断线通知
     */
    @Override
    public void onNetSDKDisconnect(String deviceSN, int type)
    {
        mHandler.obtainMessage(0, deviceSN).sendToTarget();
    }
}
