/*
 * Builds a SaaS API request carrying a username, device ID, old password and new password, and
 * reads a reply that has no payload fields. Callers fill data and then call build(), which turns
 * data into JSON with Gson and passes it to buildSaasApi. createResponse() supplies the Response
 * that maps the reply JSON into ResponseData.
 */
package com.telberen.client.api.device.password;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * [se.normal]修改设备密码
 */
public class PasswordModify extends SaasApiRequest {

	public static class RequestData {
		//用户名
		public String username;
		//设备ID
		public String deviceId;
		//原密码
		public String oldPassword;
		//新密码
		public String newPassword;
	}
	
//---------------------------------------------------
	
	public RequestData data = new RequestData();
	
	// override function
	@Override
	public boolean build() {
		Gson gson = new Gson();
		// Gson leaves out null fields by default, so an unset field is missing from the JSON
		// rather than sent as null.
		return super.buildSaasApi("device.password.PasswordModify", gson.toJson(data), "982812");
	}
	
	public static class ResponseData {
		//保留字
		public int _nouse;
	}
	
//---------------------------------------------------
	
	// for response
	public static class Response extends SaasApiResponse {
		
		// receive message
		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
		public ResponseData data;
	}
	
	// override function
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
