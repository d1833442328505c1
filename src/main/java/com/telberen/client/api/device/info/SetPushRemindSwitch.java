/*
 * Writes one on/off setting for a channel of a device. data carries channelId, deviceId and
 * enable, and build() serializes them for buildSaasApi as "device.info.SetPushRemindSwitch".
 * createResponse() returns a Response that parses the reply into ResponseData.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetPushRemindSwitch extends SaasApiRequest {
	public static class RequestData{
		public String channelId;
		public String deviceId;
	 	/**
	 	 * Always present in the JSON because it is primitive, so forgetting to set it sends
	 	 * "enable":false.
	 	 */
	 	public boolean enable;

	}
	public static class ResponseData{
		public int _nouse;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try{
				// On a JsonParseException only the trace is printed, and data stays null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public SetPushRemindSwitch() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// Unset id strings are left out of this JSON by Gson's defaults rather than sent as null.
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.info.SetPushRemindSwitch", dataJson, "876649");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
