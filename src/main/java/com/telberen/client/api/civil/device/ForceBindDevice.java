/*
 * Force-binds a device, given its deviceId and deviceRegCode, under civil.device.ForceBindDevice.
 * build serializes data with Gson for buildCivilApi. createResponse returns a Response whose
 * parseData reads the reply into ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
force bind device
	
*/
public class ForceBindDevice extends CivilApiRequest {
	
	public static class RequestData{

		/**
		 * Both fields are Strings, so any left null is omitted from the JSON by Gson.
		 */
		public String deviceRegCode;
		public String deviceId;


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
				// A JsonParseException prints a trace, and data stays null.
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
		return buildCivilApi("civil.device.ForceBindDevice", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
