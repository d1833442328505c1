/*
 * Wraps the user.info.GetUserInfo call. A placeholder body is sent, and the reply's data object is
 * parsed into the user's profile plus a list of linked third-party accounts.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetUserInfo extends SaasApiRequest
{
	public static class RequestData {
		public int _nouse;
	}
	
	public static class ResponseData {
		public String avatarMD5; // 头像的md5
		public String avatarUrl; // 头像的url
		public String country; // 国家代码
		public String email; // 邮箱地址
		public String nickname; // 昵称
		public String phone; // 手机号码
		/**
		 * Declared long, so ids beyond the int range still parse; a missing key leaves 0.
		 */
		public long userId; // 用户id
		/**
		 * Starts empty and stays empty when the reply omits thirdAccounts, because Gson calls the
		 * no-argument constructor first.
		 */
		public List<ThirdAccountsElement> thirdAccounts = new ArrayList<ThirdAccountsElement>();

		public static class ThirdAccountsElement {
			public String nickname; // 昵称
			public String type; // 第三方帐号类型
		}
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.info.GetUserInfo", new Gson().toJson(data), "809225");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// dataObject must be non-null, since only JsonParseException is caught.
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
