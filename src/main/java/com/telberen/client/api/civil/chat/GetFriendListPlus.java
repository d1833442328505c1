/*
 * Fetches a friend list through civil.chat.GetFriendListPlus. Its entries carry account in place
 * of username, email and phoneNumber, and have no isOnline flag. build serializes data with Gson
 * for buildCivilApi, and the Response from createResponse parses the reply.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*******
get friend list
	
*/
public class GetFriendListPlus extends CivilApiRequest {
	
	public static class RequestData {
		/**
		 * Always serialized, so an untouched request is {"_nouse":0} rather than an empty object.
		 */
		public int _nouse;
	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		public static class FriendsElement{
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
		

		public List<FriendsElement> friends = new ArrayList<FriendsElement>();

	}
		

	public static class Response extends CivilApiResponse{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
				// The reply is reparsed from its string form. A malformed reply prints a trace and
				// leaves data null, so check data before reading friends.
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
		return buildCivilApi("civil.chat.GetFriendListPlus", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
