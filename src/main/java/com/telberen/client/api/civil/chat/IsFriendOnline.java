/*
 * Asks whether a user, named by username, is online, via civil.chat.IsFriendOnline. build turns
 * data into JSON with Gson for buildCivilApi. The Response from createResponse maps the reply's
 * isOnline and userIcon onto ResponseData.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
check whether a friend is online
	
*/
public class IsFriendOnline extends CivilApiRequest {
	
	public static class RequestData{
		public String username;
	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		/**
		 * Defaults to false when the reply omits the key, so a missing flag reads the same as
		 * offline.
		 */
		public boolean isOnline;
		public String userIcon;

	}
		

	public static class Response extends CivilApiResponse{
		public ResponseData data;
		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
				// A parse failure leaves data null rather than a ResponseData holding defaults.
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
		return buildCivilApi("civil.chat.IsFriendOnline", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
