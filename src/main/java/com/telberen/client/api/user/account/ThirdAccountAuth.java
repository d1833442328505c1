/*
 * Wraps the user.account.ThirdAccountAuth call. build() serializes an authCode and type from data,
 * and the reply's data object is parsed into sessionId, token and username. Gson maps JSON keys to
 * field names, so renaming a field changes the key that is sent or read.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ThirdAccountAuth extends SaasApiRequest
{
	public static class RequestData {
		public String authCode; // 第三方授权码
		public String type; // 类型：qq/weibo/wechat;必传
	}
	
	public static class ResponseData {
		public String sessionId;
		public String token;
		public String username; // sessionId有值之后username才有值，昵称不为空就填昵称，要不填手机号码或者邮箱
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.account.ThirdAccountAuth", new Gson().toJson(data), "805739");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// If parsing throws, data keeps its initial null, so callers must check it before
				// reading token.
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
