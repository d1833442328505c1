/*
 * Callback registered through LoginManager.setListener for per-device login results and
 * disconnects.
 */
package com.cloud.saas.common.login;

public interface ILoginListener {
    void onLoginResult(int nLoginResult, String productSN, int nStreamType);
    void onNetSDKDisconnect(String productSN);
}
