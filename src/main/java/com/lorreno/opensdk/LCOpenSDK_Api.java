/*
 * Static facade for the request API. request passes a request and id to LCOpenSDK_Api_Impl and
 * lets any exception propagate, and setHost goes to that same class. setSystem, setCaInfo and
 * setClientSafeCode pass their settings to ClientEnvironment.
 */
package com.lorreno.opensdk;

import com.lorreno.opensdk.api.LCOpenSDK_Api_Impl;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.ClientEnvironment;

/**
 * Api接口
 * 
 */
public class LCOpenSDK_Api {

	/**
	 * 
	 * @param request API请求参数
	 * @param id 
	 * @return 返回相应的请求结果
	 * @see BaseResponse
	 */
	public static BaseResponse request(BaseRequest request, int id) throws Exception{
		return LCOpenSDK_Api_Impl.request(request, id);
	}

	public static void setHost(String host){
		LCOpenSDK_Api_Impl.setHost(host);
	}

	public static void setSystem(String system, String version){
		ClientEnvironment.setSystem(system, version);

	}
	
	public static void setCaInfo(int mode,  String caInfo){
		ClientEnvironment.setCaInfo(mode, caInfo);
	}

	public static void setClientSafeCode(String code){
		ClientEnvironment.setClientSafeCode(code);
	}
	
}
