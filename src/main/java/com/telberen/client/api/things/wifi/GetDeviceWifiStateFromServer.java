/*
 * Asks for a device's WiFi state by device id and reads back the SSID, an intensity, a link flag
 * and a signal strength.
 */
package com.telberen.client.api.things.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询设备WiFi状态
 * 
 * 
 */
public class GetDeviceWifiStateFromServer extends SaasApiRequest {

	public static class ResponseData {
		/**
		 * JSON keys must match these field names exactly, including the upper-case SSID.
		 */
		public String SSID;
		public String intensity;
		/**
		 * A boolean with no matching key in the reply stays false, the same as a reported false.
		 */
		public boolean linkEnable;
		public String sigStrength;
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
		public String deviceId;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.wifi.GetDeviceWifiStateFromServer",
				new Gson().toJson(data),
				"888922");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
