/*
 * Requests "transfer.wifi.WifiClose" for one device. The caller sets deviceId, build encodes it
 * together with the fixed path, and the reply maps only onto _nouse.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class WifiClose extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		// Gson drops null fields by default, so an unset deviceId leaves a body with only url
		// "/device/wifi/close".
		return buildSaasApi("transfer.wifi.WifiClose", new Gson().toJson(data),
                "1011863");
	}

	@Override
	public TelberenResponse createResponse() {
		// A new Response is created on every call, so one reply's data never carries over into
		// another.
		return new Response();
	}

	public static class RequestData {
		public final String url = "/device/wifi/close";

		public String deviceId;
    }

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A malformed reply prints its trace and leaves data null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public int _nouse;

	}
}
