/*
 * Requests the pan-tilt position of one channel on a device and reads back horizontal, vertical
 * and zoom as doubles.
 */
package com.telberen.client.api.things.ptz;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询云台位置
 * 
 * 
 */
public class GetPtzLocation extends SaasApiRequest {

	public static class ResponseData {
		/**
		 * These primitives default to 0.0, so a key missing from the reply cannot be told apart
		 * from a real zero reading.
		 */
		public double horizontal;
		public double vertical;
		public double zoom;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		/**
		 * Gson leaves out null strings, so an unset channelId or deviceId is simply absent from
		 * the request JSON.
		 */
		public String channelId;
		public String deviceId;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.ptz.GetPtzLocation",
				new Gson().toJson(data),
				"776558");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
