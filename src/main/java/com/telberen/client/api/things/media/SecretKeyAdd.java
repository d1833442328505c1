/*
 * Registers a secretKey for a device through things.media.SecretKeyAdd. build() serializes
 * accessToken, secretKey and deviceId with Gson. The reply is parsed into a ResponseData that maps
 * no key besides _nouse, so success has to be judged from the SaasApiResponse base.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SecretKeyAdd extends SaasApiRequest {

	static public class RequestData {
		/**
		 * accessToken and secretKey go into the JSON exactly as set. Nothing here checks them for
		 * emptiness or format.
		 */
		public String accessToken;
		public String secretKey;
		public String deviceId;
	}

	static public class ResponseData {
		public int _nouse;
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.media.SecretKeyAdd", gson.toJson(data), "987311");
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
				// Only _nouse can be filled, and it stays 0 when the reply lacks it.
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
