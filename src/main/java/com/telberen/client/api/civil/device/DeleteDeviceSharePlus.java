/*
 * Works like DeleteDeviceShare but names the user by userId, sent as
 * civil.device.DeleteDeviceSharePlus. build serializes data with Gson for buildCivilApi.
 * createResponse supplies a Response whose parseData reads the reply into ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
delete channel share
	
*/
public class DeleteDeviceSharePlus extends CivilApiRequest {
	
	public static class RequestData{

		public String deviceId;
		/**
		 * Any null field is left out of the JSON by Gson, so unset fields are absent rather than
		 * null.
		 */
		public String channelId;
		public String userId;


	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		public int _nouse;

	}

	public static class Response extends CivilApiResponse{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonData) {
			
			Gson gson = new Gson();
			
			try {
				// On a JsonParseException, data stays null.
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
		return buildCivilApi("civil.device.DeleteDeviceSharePlus", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
