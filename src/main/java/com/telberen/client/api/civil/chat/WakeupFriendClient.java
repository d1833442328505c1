/*
 * Sends a wake-up request for a username under civil.chat.WakeupFriendClient. build serializes
 * data with Gson and passes it to buildCivilApi. createResponse returns a Response whose parseData
 * reads the reply into ResponseData.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
wake up friend client
	
*******/
public class WakeupFriendClient extends CivilApiRequest {
	
	public static class RequestData{
		public String username;

	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		/**
		 * Gson fills only this key from the reply and leaves 0 when it is absent. A
		 * JsonParseException instead leaves data null.
		 */
		public int _nouse;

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
		return buildCivilApi("civil.chat.WakeupFriendClient", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
