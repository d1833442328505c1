package com.lorreno.common.login;

/**
 * Stand-in for the maker's P2P login callback interface (libCommonSDK): results of device logins
 * and lost device connections.
 */
public interface ILoginListener {
    int onLoginResult(int resultCode, String loginKey, int errCode, int deviceType, String loginInfo);

    void onNetSDKDisconnect(String deviceSN, int locationID);
}
