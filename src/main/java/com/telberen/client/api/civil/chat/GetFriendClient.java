/*
 * Fetches the clients listed for a username under civil.chat.GetFriendClient. build turns data
 * into JSON with Gson for buildCivilApi. The Response from createResponse parses the reply into a
 * list of clientId and clientType pairs.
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
* get friend client
	
*/
public class GetFriendClient extends CivilApiRequest {
	
	public static class RequestData{
		public String username;

	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{

		public static class ClientsElement{
			public String clientId;
			public String clientType;

		}
		

		/**
		 * Stays an empty list when the reply has no clients key, since Gson builds ResponseData
		 * through its no-arg constructor and overwrites only the keys it finds.
		 */
		public List<ClientsElement> clients = new ArrayList<ClientsElement>();

	}
		

	public static class Response extends CivilApiResponse{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
				// A JsonParseException is only printed, which leaves data null.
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
		return buildCivilApi("civil.chat.GetFriendClient", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
