/*
 * Issues things.media.SecretKeyDelete for a device, using accessToken and deviceId from data. The
 * JSON is produced at build(), so later changes to data are not sent. The parsed reply maps no key
 * besides _nouse.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SecretKeyDelete extends SaasApiRequest {

	static public class RequestData {
		public String accessToken;
		/**
		 * Leaving deviceId null removes it from the JSON entirely, and no check here prevents
		 * sending such a request.
		 */
		public String deviceId;
	}

	static public class ResponseData {
		public int _nouse;
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.media.SecretKeyDelete", gson.toJson(data), "985108");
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
				// On a parse failure data stays null on a fresh Response, yet the stack trace is
				// the only sign of it.
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
