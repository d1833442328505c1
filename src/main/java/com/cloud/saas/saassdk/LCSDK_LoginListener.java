package com.cloud.saas.saassdk;

/**
 * 登录状态监听器
 */
public interface LCSDK_LoginListener {

	/**
	 * NSSDK异常断开
	 * @param deviceSerial - 设备SN
	 */
	void onNetSDKDisconnect(String deviceSerial);

	/**
	 * 登录结果回调
	 * @param resultCode - 结果
	 * @param errorMsg - 错误信息
	 * @param deviceSerial - 设备SN
	 */
	void onLoginResult(int resultCode, String errorMsg, int deviceSerial);
}
