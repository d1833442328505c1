/*
 * Wraps the user.account.Register call. Callers fill data, and build() serializes it with Gson for
 * buildSaasApi. The Response from createResponse maps the reply's data object onto ResponseData.
 * Set the fields before build(), because it reads them only at that moment.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class Register extends SaasApiRequest
{
	public static class RequestData {
		public String account; // 手机号/邮箱
		public String country; // 国家代码
		public String password; // 密码
		public String type; // phone/email
		public String validCode; // 验证码
	}
	
	public static class ResponseData {
		public int _nouse;
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		// By default Gson leaves null fields out, so an unset validCode is absent from the JSON
		// rather than sent as null.
		return buildSaasApi("user.account.Register", new Gson().toJson(data), "816213");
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
    	return new Response();
	}
}
