/*
 * Asks for the alarm message bitmap of one device channel. build() serializes deviceId and
 * channelId with Gson for buildSaasApi under cloud.message.QueryAlarmMessageBitmap. The Response
 * from createResponse() binds the reply onto ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QueryAlarmMessageBitmap extends SaasApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		final String method = "cloud.message.QueryAlarmMessageBitmap";
		String requestType = "1205850";
		String jsonData = new Gson().toJson(data);
		boolean success = buildSaasApi(method, jsonData, requestType);
		return success;
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject rspObj) {
			Gson gson = new Gson();
			try {
				// On JsonParseException the trace is printed and data remains null on a new
				// Response.
				data = gson.fromJson(rspObj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		/**
		 * Kept as the raw string the reply holds; nothing here decodes it.
		 */
		public String bitmap;
	}

	/**
	 * Both fields are left out of the body while null, under default Gson.
	 */
	public static class RequestData {
		public String channelId;
		public String deviceId;
	}
}
