/*
 * Wraps the user.info.UpdateUserIcon call. The image goes out as a base64 string in data.pic, and
 * the reply returns the avatar's url and md5 in ResponseData.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpdateUserIcon extends SaasApiRequest
{
	public static class RequestData {
		/**
		 * The whole encoded image is embedded in the JSON body that build() creates, so the body
		 * grows with the size of the picture.
		 */
		public String pic; // base64,图片文件编码base64之后没有提供url转字符串
	}
	
	public static class ResponseData {
		public String avatarMD5; // base64图片转md5后的字符串
		public String avatarUrl; // 头像的url
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.info.UpdateUserIcon", new Gson().toJson(data), "773095");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// If parsing fails, data stays null and neither avatarUrl nor avatarMD5 is
				// available.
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
