/*
 * Writes one on/off setting. data carries deviceId, type and enable, and build() serializes them
 * with Gson for buildSaasApi as "device.info.SetEventRemindSwitch". The Response from
 * createResponse() parses the reply into ResponseData with its single _nouse field.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetEventRemindSwitch extends SaasApiRequest {
	public static class RequestData{
		public String deviceId;
	 	/**
	 	 * A primitive, so it is always sent; leaving it unset sends "enable":false.
	 	 */
	 	public boolean enable;
		public String type;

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
				// A bad reply is printed and ignored, leaving data null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public SetEventRemindSwitch() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// Null deviceId or type fields are dropped by Gson's defaults, while enable is always
		// written.
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.info.SetEventRemindSwitch", dataJson, "1131465");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
