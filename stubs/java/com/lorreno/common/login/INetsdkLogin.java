package com.lorreno.common.login;

/**
 * Stand-in for the maker's hook through which the P2P login manager lets the app do the device SDK
 * login itself (synchronously, giving the login info JSON, or asynchronously).
 */
public interface INetsdkLogin {
    int netSDKLoginAsyn(int port, String ip);

    String netSDKLoginSyn(int port, String ip);
}
