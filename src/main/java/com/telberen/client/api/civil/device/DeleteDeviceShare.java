/*
 * Removes a share identified by deviceId, channelId and username under
 * civil.device.DeleteDeviceShare. build serializes data with Gson for buildCivilApi.
 * createResponse returns a Response that parses the reply into ResponseData.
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
public class DeleteDeviceShare extends CivilApiRequest {
	
	public static class RequestData{
		public String deviceId;
		/**
		 * Gson drops null fields, so leaving channelId unset sends only the other two, e.g.
		 * {"deviceId":"d1","username":"u1"}.
		 */
		public String channelId;
		public String username;

	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		public int _nouse;

	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonData) {
			
			Gson gson = new Gson();
			
			try {
				
				// A parsing failure only prints a trace, leaving data null.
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
		return buildCivilApi("civil.device.DeleteDeviceShare", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
