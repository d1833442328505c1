/*
 * Sends a move request for one channel of a device, with target horizontal, vertical and zoom
 * values plus a duration. The reply is mapped into a holder with a single int field.
 */
package com.telberen.client.api.things.ptz;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 云台移动（即归一化坐标点，云台运动到该位置）
 * 
 * 
 */
public class PtzMove extends SaasApiRequest {

	public static class ResponseData {
		public int _nouse;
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
		public String channelId;
		public String deviceId;
		/**
		 * Primitives are always serialized, so horizontal, vertical, zoom and duration go out as 0
		 * when unset, while unset strings are omitted.
		 */
		public double horizontal;
		public long duration;
		public double vertical;
		public double zoom;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.ptz.PtzMove",
				new Gson().toJson(data),
				"791752");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
