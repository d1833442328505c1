/*
 * Wraps the user.account.UnbindEmailOrPhone call. build() serializes account, type and validCode
 * to JSON for buildSaasApi, and the Response parses a data object that carries no real content.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UnbindEmailOrPhone extends SaasApiRequest
{
	public static class RequestData {
		public String account; // 手机号/邮箱
		public String type; // email/phone
		public String validCode; // 验证码
	}
	
	public static class ResponseData {
		/**
		 * Placeholder only; an empty reply object {} parses to an instance with _nouse at 0.
		 */
		public int _nouse;
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.account.UnbindEmailOrPhone", new Gson().toJson(data), "805739");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
    @Override
    public TelberenResponse createResponse() {
    	// Each call returns a new Response, which keeps the parsed data of separate requests
    	// apart.
    	return new Response();
	}
}
