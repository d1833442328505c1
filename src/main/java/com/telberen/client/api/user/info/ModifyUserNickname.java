/*
 * Wraps the user.info.ModifyUserNickname call. data.nickname is serialized with Gson and passed to
 * buildSaasApi, and the reply's data object is decoded into a placeholder ResponseData.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ModifyUserNickname extends SaasApiRequest
{
	public static class RequestData {
		public String nickname; // 昵称
	}
	
	public static class ResponseData {
		public int _nouse;
	}
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		// For a nickname set to abc, the JSON argument is {"nickname":"abc"}.
		return buildSaasApi("user.info.ModifyUserNickname", new Gson().toJson(data), "766654");
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// A parse failure prints the trace and leaves data null.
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
