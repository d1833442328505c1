package com.lorreno.opensdk;

import android.os.Handler;

import com.lorreno.opensdk.common.configwifi.LCConfigWifi;

/**
 * 用于配置设备wifi
 * 
 * 
 */
public class LCOpenSDK_ConfigWifi {

	/** 配置成功 */
	public final static int ConfigWifi_Event_Success = 1000;

	/** 未知错误 */
	public final static int ConfigWifi_Event_Unkown = 1001;

	/** Socket通信异常 */
	public final static int ConfigWifi_Event_SockError = 1002;

	/** 音频异常 */
	public final static int ConfigWifi_Event_AudioError = 1003;

	/** 超时 */
	public final static int ConfigWifi_Event_Timeout = 1004;
	
	/**
	 * 开始配置wifi
	 * @param ssid 要配到设备的wifi名
	 * @param pwd 要配到设备的wifi密码
	 * @param jsonName 设备序列号
	 * @param localip 手机ip
	 * @param timeout 超时时间
	 * @param hand 接收消息Handler
	 */
	public static void configWifiStart(final String ssid,final String pwd,final String jsonName,final String localip,final int timeout, final Handler hand) {
		// First use of SingletonHolder runs its static initialization, so the shared LCConfigWifi
		// exists before start is called. The literal 1 is passed through as is.
		SingletonHolder.mLinkIPCProxy.start(ssid, pwd, jsonName, localip, timeout, 1, hand);		
	}
	
	/**
	 * 停止配置wifi 
	 */
	public static void configWifiStop() {
		SingletonHolder.mLinkIPCProxy.stop();
	}
	
	/**
	 * 单例管理成员变量
	 * 
	 * 
	 */
	private static class SingletonHolder {
		/**
		 * Holder idiom: the JVM initializes this class once, on first access. Static initializers
		 * run in textual order, so this instance is constructed before Loader.init() below.
		 */
		private static LCConfigWifi mLinkIPCProxy = new LCConfigWifi();
		
		static {
			Loader.init();
		}
	}
}
