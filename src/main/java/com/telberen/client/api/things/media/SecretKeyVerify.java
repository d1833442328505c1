/*
 * Checks a secretKey for a device through things.media.SecretKeyVerify. build() serializes the two
 * request fields. Response.parseData reads valid and an accessToken from the reply, and that token
 * is the kind SecretKeyAdd and SecretKeyDelete send.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SecretKeyVerify extends SaasApiRequest {

	static public class RequestData {
		public String deviceId;
		public String secretKey;
	}

	static public class ResponseData {
		/**
		 * This is false both when the service reports false and when the key is absent. A failed
		 * parse leaves data itself null, so check data first.
		 */
		public boolean valid;
		public String accessToken;
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.media.SecretKeyVerify", gson.toJson(data), "987311");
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
				e.printStackTrace();
			}
		}
	}
}
