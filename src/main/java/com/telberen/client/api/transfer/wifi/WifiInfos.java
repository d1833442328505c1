/*
 * Fetches "transfer.wifi.WifiInfos" for a device and decodes a list of InfosElement entries plus
 * an enable value. Each entry holds BSSID, SSID, auth, intensity and status, and enable sits
 * beside the list at the top level of the reply.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WifiInfos extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("transfer.wifi.WifiInfos", new Gson().toJson(data),
                "989961");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public final String url = "/device/wifi/info";

		public String deviceId;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// Parse failures are printed and dropped, leaving data null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {

		/**
		 * Empty by default, so a reply without "infos" still gives an empty list.
		 */
		public List<InfosElement> infos = new ArrayList<>();
        /**
         * Kept as a String, so Gson reads a JSON boolean or number here as its text instead of
         * failing.
         */
        public String enable;

		public static class InfosElement {
            public String BSSID;
            public String SSID;
			public String auth;
            public int intensity;
			public String status;
		}
	}
}
