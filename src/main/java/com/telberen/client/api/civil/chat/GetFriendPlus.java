/*
 * Looks up one friend by userId rather than username, via civil.chat.GetFriendPlus. build sends
 * data as Gson JSON through buildCivilApi. The Response from createResponse maps the reply onto
 * ResponseData, which has account in place of username, email and phoneNumber.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
get friend info
*******/
public class GetFriendPlus extends CivilApiRequest {
	
	public static class RequestData{
		public String userId;

	}
		

	/**
	 * With userId unset, Gson writes {}, since it skips null fields.
	 */
	public RequestData data = new RequestData();

	public static class ResponseData
	{
		public String userId;
		public String nickname;
		public String account;
		public String userIcon;
		public String remark;
		public String alias;
		public int    shareCount;
		public int    shareDevCount;
		public int    authCount;
		public String groupName;

	}

	public static class Response extends CivilApiResponse
	{
		public ResponseData data;

		@Override
		public void parseData(JSONObject jsonData)
		{
			Gson gson = new Gson();
			try {
				// On a JsonParseException only the trace is printed, and data stays null.
				data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e) {		
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
	    String jsonData = gson.toJson(data);
		return buildCivilApi("civil.chat.GetFriendPlus", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
