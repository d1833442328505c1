/*
 * Sends the things.enable.TransferSetEnable call from data, which build() serializes with Gson.
 * The reply's data object is read into a ResponseData that maps no key besides _nouse. It differs
 * from the get request only by the extra enable string, which goes to the service exactly as set.
 */
package com.telberen.client.api.things.enable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TransferSetEnable extends SaasApiRequest {

	static public class RequestData {
		public String type;
		public String channelId;
		public String deviceId;
		public String enable;
	}

	static public class ResponseData {
		public int _nouse;
	}

	/**
	 * Unset String fields are dropped from the JSON by Gson's default null handling, so a missing
	 * enable is omitted rather than sent empty.
	 */
	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.enable.TransferSetEnable", gson.toJson(data), "1038460");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// Gson ignores reply keys that have no matching field, so whatever else the data
				// object holds is discarded here.
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
