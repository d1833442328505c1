/*
 * Loads the native libraries and sets up ClientEnvironment in a static block. Other classes call
 * the empty init() only to make that block run, which happens once, on first use.
 */
package com.lorreno.opensdk;

import android.util.Log;

import com.lorreno.opensdk.api.client.ClientEnvironment;

/**
 * 
 * @description SDK加载工具
 *
 */
public class Loader {
	static {
		// A failed library load is only printed, and environment setup still runs afterwards.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("CommonSDK");
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// 运行环境初始化，设置SDK版本信息
		ClientEnvironment.init();
		ClientEnvironment.setLCVersion("1.5", "V3.5", "1.5" );
		Log.i("LCOpenSDKInfo", "=============================================");
		Log.i("LCOpenSDKInfo",  "SDKVersion : V3.5 || SVNVersion : Version" );
		Log.i("LCOpenSDKInfo", "=============================================");
	}

	public static void init() {
		// do nothing
	}
}
