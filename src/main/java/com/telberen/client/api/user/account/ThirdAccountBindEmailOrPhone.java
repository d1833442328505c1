/*
 * Wraps the user.account.ThirdAccountBindEmailOrPhone call. build() sends account, type and
 * validCode as JSON, and the Response decodes the returned profile fields into ResponseData.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ThirdAccountBindEmailOrPhone extends SaasApiRequest
{
	public static class RequestData {
		public String account;
		public String type; // 绑定的账号的类型
		public String validCode;
	}
	
	public static class ResponseData {
		public String avatarMD5;
		public String avatarUrl;
		public String country;
		public String nickname;
		/**
		 * Gson only sets keys it finds, so a reply without userId leaves it at 0 and a missing
		 * string field stays null.
		 */
		public long userId;
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.account.ThirdAccountBindEmailOrPhone", new Gson().toJson(data), "825623");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// The org.json object is turned back into text with toString() and parsed again by
				// Gson; only JsonParseException is caught here.
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
    @Override
    public TelberenResponse createResponse() {
    	return new Response();
	}
}
