/*
 * Reads one on/off setting for a channel of a device. build() serializes channelId and deviceId
 * from data and passes them to buildSaasApi as "device.info.GetPushRemindSwitch". The Response
 * from createResponse() parses the reply's enable flag into ResponseData.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPushRemindSwitch extends SaasApiRequest {
	public static class RequestData{
		public String channelId;
		public String deviceId;

	}
	public static class ResponseData{
		/**
		 * Defaults to false when the reply has no "enable" key, because Gson keeps the constructor
		 * value.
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
				// A bad reply is printed and swallowed, leaving data null.
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public GetPushRemindSwitch() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// Default Gson omits null strings, so an unset channelId is absent from the request
		// instead of null.
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.info.GetPushRemindSwitch", dataJson, "876649");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
