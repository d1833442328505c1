/*
 * Forwards login results and NetSDK disconnect notices from the login module's observer interface
 * to an LCOpenSDK_LoginListener, returning that listener's result unchanged.
 */
package com.lorreno.opensdk.listener;

import com.lorreno.opensdk.LCOpenSDK_LoginListener;
import com.lorreno.opensdk.login.LoginListener;

public class LoginListenerAdapter implements LoginListener.ILoginObserver {
    private LCOpenSDK_LoginListener mListener;

    /**
     * Both callbacks call this listener without a null check, so it must be non-null.
     */
    public LoginListenerAdapter(LCOpenSDK_LoginListener listener) {
        mListener = listener;
    }

    @Override
    public int onLoginResult(int msg, String handle, int type, int playHandle, String deviceId) {
        return mListener.onLoginResult(msg, handle, type, playHandle, deviceId);
    }

    @Override
    public void onNetSDKDisconnect(String ipAddress, int code) {
        mListener.onNetSDKDisconnect(ipAddress, code);
    }
}
