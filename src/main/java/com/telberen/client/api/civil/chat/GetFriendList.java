/*
 * Requests a friend list through civil.chat.GetFriendList. build serializes data with Gson for
 * buildCivilApi. The Response from createResponse maps the reply's friends array onto
 * FriendsElement objects, one per entry.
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
public class GetFriendList extends CivilApiRequest {
	
	public static class RequestData{

		/**
		 * As a primitive this is always written by Gson, so an untouched request serializes as
		 * {"_nouse":0}.
		 */
		public int _nouse;


	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		public static class FriendsElement{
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
		

		/**
		 * An absent friends key leaves this empty list in place. Inside an element, absent numeric
		 * keys read 0, absent boolean keys read false and absent string keys read null.
		 */
		public List<FriendsElement> friends = new ArrayList<FriendsElement>();

	}
		

	public static class Response extends CivilApiResponse{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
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
		return buildCivilApi("civil.chat.GetFriendList", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
