/*
 * Requests things.control.RestartDevice for one deviceId. build() serializes RequestData, and
 * createResponse() returns a Response that parses the reply into a ResponseData holding only
 * _nouse.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RestartDevice extends SaasApiRequest {

	public RestartDevice() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Sends {} if deviceId is null, because Gson omits null fields.
		return buildSaasApi("things.control.RestartDevice",
				new Gson().toJson(data), "805522");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {

		public Response() {
		}

		public ResponseData data;

		@Override
		public void parseData(final JSONObject data) {
			final Gson gson = new Gson();
			try {
				// A JsonParseException is caught and printed, leaving data null.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (final JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String deviceId;
	}

	public static class ResponseData {
		public int _nouse;
	}

}
