package com.lorreno.opensdk;

/**
 * 登录结果监听
 */
public interface LCOpenSDK_LoginListener {
    /**
     * @param connectHandle NetSDK连接句柄
     * @param ip            NetSDK的IP地址
     * @param port          NetSDK的端口号
     * @param loginCode     登录错误码
     * @param loginReason   登录错误信息
     */
    public int onLoginResult(int connectHandle, String ip, int port, int loginCode, String loginReason);

    /**
     *
     * @param szIp   NetSDK的IP地址
     * @param nPort  NetSDK的端口号
     */
    public void onNetSDKDisconnect(String szIp, int nPort);
}
