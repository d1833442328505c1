/*
 * Forwards every login result and disconnect event it receives as a login observer, unchanged, to
 * the wrapped LCSDK_LoginListener, so SDK callers get events through their own listener type.
 */
package com.cloud.saas.listener;

import com.cloud.saas.login.LoginListener;
import com.cloud.saas.saassdk.LCSDK_LoginListener;

/**
 * 登陆适配层类
 */
public class LoginAdaptListener implements LoginListener.ILoginObserver {

    private LCSDK_LoginListener mListener;

    /**
     * 获取适配层监听
     * @param listener
     */
    public LoginAdaptListener(LCSDK_LoginListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onLoginResult(int res, String sn, int errno) {
        mListener.onLoginResult(res, sn, errno);
    }

    @Override
    public void onNetSDKDisconnect(String sn) {
        mListener.onNetSDKDisconnect(sn);
    }

}
