/*
 * Sends a deviceId and code under civil.device.CheckDeviceVerifyCode. build serializes data with
 * Gson for buildCivilApi. The Response from createResponse reads the reply's flag into
 * ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/*******
check device verify code
	
*/
public class CheckDeviceVerifyCode extends CivilApiRequest {
	
	public static class RequestData{

		public String deviceId;
		/**
		 * Null fields are skipped by Gson, so an unset code is simply absent from the JSON.
		 */
		public String code;

	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{
		/**
		 * Stays false when the reply omits flag. If parsing throws, data itself is null, so check
		 * data before reading flag.
		 */
		public boolean flag;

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
		return buildCivilApi("civil.device.CheckDeviceVerifyCode", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
