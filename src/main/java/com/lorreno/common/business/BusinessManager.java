/*
 * Wraps one native business object. The constructor obtains a handle from createObject, and each
 * later public method checks that handle and forwards its arguments, plus the handle, to a
 * matching private static native method. A zero handle means creation failed, and each call then
 * logs an error and returns a fixed fallback of null, false or an empty string instead of reaching
 * native code.
 */
package com.lorreno.common.business;

import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.login.ServerInfo;

/**
 * 业务管理
 */
public class BusinessManager {
	private final String TAG = "LCOpenSDK BusinessManager";
	
	/**
	 * handle
	 */
	private long mHandle = 0;

	public BusinessManager() {
		mHandle = createObject();
		// A failed creation is only logged, so the zero handle stays and turns every later call
		// into a logged no-op with its fallback value.
		if (0 == mHandle) {
			Logger.e(TAG, "createObject failed");
		}
	}
	
	/**
	 * 创建业务
	 * @param weChatToken 微信token
	 */
	public void createBusiness(String weChatToken) {
		if (0 == mHandle) {
			Logger.e(TAG, "handle is null");
			return;
		}
		createBusiness(weChatToken, mHandle);
	}
	
	/**
	 * 销毁对象
	 */
	public void destroyObject() {
		if (0 == mHandle) {
			Logger.e(TAG, "handle is null");
			return;
		}
		destroyObject(mHandle);
	}
	
	/**
	 * 
	 * @param eType
	 * @param deviceID
	 * @return 句柄无效时返回null
	 */
	public ServerInfo getServerConfig(int eType, String deviceID) {
		if (0 == mHandle) {
			Logger.e(TAG, "handle is null");
			return null;
		}
		return getServerConfig(eType, deviceID, mHandle);
	}
	
	/**
	 * 
	 * @param restApiConfig
	 * @return 句柄无效时返回false
	 */
	public boolean initRestApi(RestApiConfig restApiConfig) {
		if (0 == mHandle) {
			Logger.e(TAG, "handle is null");
			return false;
		}
		return initRestApi(restApiConfig, mHandle);
	}
	
	/**
	 * 释放SDK资源
	 * @return 句柄无效时返回false
	 */
	public boolean uninitRestApi() {
		if (0 == mHandle) {
			Logger.e(TAG, "handle is null");
			return false;
		}
		return uninitRestApi(mHandle);
	}
	
	/**
	 * 
	 * @param eType
	 * @return 句柄无效时返回空字符串
	 */
	public String prepare(String eType) {
		if (0 == mHandle) {
			Logger.e(TAG, "handle is null");
			// Returns an empty string rather than null, so callers still get a non-null result
			// when there is no handle.
			return "";
		}
		return prepare(eType, mHandle);
	}

	private static native long createObject();
	private static native void createBusiness(String weChatToken, long handle);
	private static native void destroyObject(long handle);
	private static native ServerInfo getServerConfig(int eType, String deviceID, long handle);
	private static native boolean initRestApi(RestApiConfig restApiConfig, long handle);
	private static native boolean uninitRestApi(long handle);
	private static native String prepare(String eType, long handle);
}
