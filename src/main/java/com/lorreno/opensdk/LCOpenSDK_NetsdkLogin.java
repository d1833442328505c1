package com.lorreno.opensdk;

/**
 * NetSDK登录接口
 */
public interface LCOpenSDK_NetsdkLogin {

    /**
     * 异步登录接口
     * @param nConnectHandler 连接句柄
     * @param loginParamString 登录参数
     */
	public int netSDKLoginAsyn(int nConnectHandler ,String loginParamString);

    /**
     * 同步登录接口
     * @param nConnectHandler 连接句柄
     * @param loginParamString 登录参数
     */
    public String netSDKLoginSyn(int nConnectHandler ,String loginParamString);

}
