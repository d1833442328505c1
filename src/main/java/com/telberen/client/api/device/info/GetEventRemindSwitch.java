/*
 * Reads one on/off setting. build() serializes deviceId and type from data for buildSaasApi under
 * "device.info.GetEventRemindSwitch". createResponse() returns a Response that reads the reply's
 * enable flag into ResponseData.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetEventRemindSwitch extends SaasApiRequest {
	public static class RequestData{
		public String deviceId;
		public String type;

	}
	public static class ResponseData{
		/**
		 * A primitive boolean, so a reply without an "enable" key leaves it false.
		 */
		public boolean enable;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try{
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// If parsing fails, data stays null, so callers have to check it before reading
				// enable.
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public GetEventRemindSwitch() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.info.GetEventRemindSwitch", dataJson, "1131546");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
