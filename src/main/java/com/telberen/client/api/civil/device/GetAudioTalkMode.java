/*
 * Queries the audio talk mode for a device model. build() sends RequestData as Gson JSON under
 * civil.device.GetAudioTalkMode, and the Response from createResponse() maps the JSONObject passed
 * to parseData onto ResponseData.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetAudioTalkMode extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetAudioTalkMode", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * When left null, Gson omits the key, so the request body is just {}.
		 */
		public String deviceModel;
	}
	
	public static class Response extends CivilApiResponse
	{
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
			
			Gson gson = new Gson();

			try{
				this.data = gson.fromJson(data.toString(), ResponseData.class);
				
			}catch( JsonParseException e ){

				e.printStackTrace( );
			}
		}
	}
	
	public static class ResponseData
	{
		public String mode;
	}

}
