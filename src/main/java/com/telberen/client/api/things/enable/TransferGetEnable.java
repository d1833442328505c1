/*
 * Wraps the things.enable.TransferGetEnable call. Callers fill data, and build() turns it into
 * JSON with Gson and passes it to buildSaasApi. createResponse() supplies a Response whose
 * parseData maps the reply's data object onto ResponseData. The JSON is taken when build() runs,
 * so every field must be set before that call.
 */
package com.telberen.client.api.things.enable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TransferGetEnable extends SaasApiRequest {

	static public class RequestData {
		public String type;
		public String channelId;
		public String deviceId;
	}

	static public class ResponseData {
		public String enable;
	}

	/**
	 * Gson leaves out null fields by default, so any of type, channelId or deviceId left unset is
	 * missing from the request rather than sent as null.
	 */
	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.enable.TransferGetEnable", gson.toJson(data), "1038460");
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
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// On malformed data only a stack trace is printed and the assignment is skipped,
				// so data stays null on a fresh Response and callers must check it before reading
				// enable.
				e.printStackTrace();
			}
		}
	}
}
