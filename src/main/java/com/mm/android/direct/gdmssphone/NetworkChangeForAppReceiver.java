/*
 * Logs connectivity broadcasts under the "blue" tag. A connected and available Wi-Fi or mobile
 * network is logged with a connected label, and every other state is logged as disconnected
 * whatever the network type.
 */
package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.dahua.utility.LogHelper;

public class NetworkChangeForAppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info != null) {
	            // Both checks must pass; a connected but unavailable network goes to the
	            // disconnect log below.
	            if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
	            	if(info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE){
	            		LogHelper.d("blue",getNetworkTypeName(info.getType()) + " " + "连上",null);
	            	}
	            } else {
	            	LogHelper.d("blue",getNetworkTypeName(info.getType()) + " " + "断开",null);
	            }
	        }
		}
	}
	
	/**
	 * Maps the two handled types to their Chinese display names. Every other type yields an empty
	 * string, so its log line then starts with a space.
	 */
	private String getNetworkTypeName(int type){
		String typeName = "";
		if(type == ConnectivityManager.TYPE_MOBILE){
			typeName = "移动手机数据";
		}else if (type == ConnectivityManager.TYPE_WIFI) {
			typeName = "WIFI网络";
		} 
		return typeName;
	}

}
