/*
 * Asks about one deviceId under civil.device.CheckDeviceBindOrNot. build serializes data with Gson
 * for buildCivilApi. The Response from createResponse reads the isBind and isMine flags from the
 * reply.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
check device bind or not
	
*/
public class CheckDeviceBindOrNot extends CivilApiRequest {
	
	public static class RequestData{

		public String deviceId;


	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		/**
		 * Each flag reads false when its key is missing, so an absent key cannot be told apart
		 * from an explicit false. If parsing throws, data itself is null.
		 */
		public boolean isBind;
		public boolean isMine;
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
		return buildCivilApi("civil.device.CheckDeviceBindOrNot", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
