/*
 * Wraps the user.account.UnbindThirdAccount call. The authCode and type in data go out as JSON
 * through buildSaasApi, and the reply's data object is parsed into a ResponseData that holds no
 * content.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UnbindThirdAccount extends SaasApiRequest
{
	public static class RequestData {
		public String authCode; // 第三方授权码
		public String type; // 类型：qq/weibo/wechat;必传
	}
	
	public static class ResponseData {
		public int _nouse;
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		// Returns whatever buildSaasApi reports. The JSON is taken from data each time build()
		// runs, so later edits to data show up on the next build.
		return buildSaasApi("user.account.UnbindThirdAccount", new Gson().toJson(data), "767975");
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
