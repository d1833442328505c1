/*
 * Asks "transfer.wifi.WifiCurrentConnectionInfo" about a device's current link and decodes the
 * reply into SSID, intensity, a link flag and signal-strength text. The body is the fixed path
 * plus deviceId, serialized when build runs.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class WifiCurrentConnectionInfo extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("transfer.wifi.WifiCurrentConnectionInfo", new Gson().toJson(data),
                "922583");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
        public final String url = "/device/wifi/current";

        public String deviceId;
    }

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// If the JSON cannot be mapped, the exception is printed and swallowed, and data
				// keeps its previous value, which is null on the first call.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Field names are matched to JSON keys exactly, so the reply must use "SSID" in upper case; a
	 * missing key leaves null, 0 or false.
	 */
	public static class ResponseData {
		public String SSID;
        public int intensity;
        public boolean linkEnable;
        public String sigStrength;
    }
}
