/*
 * Sends "transfer.wifi.WifiOpen" for the deviceId the caller sets, with the fixed path
 * "/device/wifi/open" in the same body. The reply maps only onto _nouse.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class WifiOpen extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		// The body is captured as a string at this point, so deviceId must be set first; if it is
		// left null, Gson omits it.
		return buildSaasApi("transfer.wifi.WifiOpen", new Gson().toJson(data),
                "922583");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public final String url = "/device/wifi/open";

		public String deviceId;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A JsonParseException is printed and not rethrown, so data may remain null.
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
