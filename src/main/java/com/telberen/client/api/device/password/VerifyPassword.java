/*
 * Builds a SaaS API request carrying a username, device ID and password, and reads a reply with no
 * payload fields. build() turns data into a JSON string with Gson for buildSaasApi, so data must
 * be filled before build() is called. createResponse() supplies the Response that decodes the
 * reply.
 */
package com.telberen.client.api.device.password;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * [se.normal]验证设备密码
 */
public class VerifyPassword extends SaasApiRequest {

	public static class RequestData {
		//用户名
		public String username;
		//设备ID
		public String deviceId;
		//密码
		public String password;
	}
	
//---------------------------------------------------
	
	public RequestData data = new RequestData();
	
	// override function
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi("device.password.VerifyPassword", gson.toJson(data), "816213");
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
				// On a JsonParseException the stack trace is printed and data stays null, so
				// callers must check data before using it.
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
