/*
 * Requests one friend's profile by username. build serializes the data field with Gson and passes
 * it to buildCivilApi under the method name civil.chat.GetFriend, returning buildCivilApi's
 * result. createResponse supplies the Response, whose parseData fills ResponseData from the
 * reply's JSON.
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
public class GetFriend extends CivilApiRequest {
	
	public static class RequestData
	{
		public String username;

	}
		

	/**
	 * Gson skips null fields, so an unset username serializes as {}.
	 */
	public RequestData data = new RequestData();
		

	public static class ResponseData
	{
		public String userId;
		public String username;
		public String nickname;
		public String email;
		public String userIcon;
		public String phoneNumber;
		public String remark;
		public String alias;
		public int    shareCount;
		public int    shareDevCount;
		public int    authCount;
		public String groupName;
		public boolean isOnline;


	}

	public static class Response extends CivilApiResponse
	{
		public ResponseData data;
		@Override
		public void parseData(JSONObject jsonData)
		{
			Gson gson = new Gson();
			try {
				// The JSONObject is turned back into text so Gson can map each key onto the field
				// of the same name. On a JsonParseException the trace is only printed, and data
				// stays null on a fresh Response.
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
		return buildCivilApi("civil.chat.GetFriend", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new    Response();
	}


	
}
