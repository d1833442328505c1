/*
 * Adapts an LCOpenSDK_NetsdkLogin to the common INetsdkLogin interface, passing the port and IP
 * through unchanged for both the asynchronous and the synchronous login and returning their
 * results as is.
 */
package com.lorreno.opensdk.listener;

import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.opensdk.LCOpenSDK_NetsdkLogin;

public class NetsdkLoginAdapt implements INetsdkLogin {

    private LCOpenSDK_NetsdkLogin mNetsdkLogin;

    public NetsdkLoginAdapt(LCOpenSDK_NetsdkLogin netsdk) {
        mNetsdkLogin = netsdk;
    }

    @Override
    public int netSDKLoginAsyn(int port, String ip) {
        return mNetsdkLogin.netSDKLoginAsyn(port, ip);
    }

    @Override
    public String netSDKLoginSyn(int port, String ip) {
        return mNetsdkLogin.netSDKLoginSyn(port, ip);
    }
}
