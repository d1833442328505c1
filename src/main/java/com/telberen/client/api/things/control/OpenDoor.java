/*
 * Issues things.control.OpenDoor for one deviceId. build() serializes RequestData with Gson and
 * passes it to buildSaasApi, and the Response parses the reply into a ResponseData holding just
 * _nouse.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class OpenDoor extends SaasApiRequest {

	public OpenDoor() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// deviceId must be set first; if it is null, Gson leaves it out and an empty object {} is
		// sent.
		return buildSaasApi("things.control.OpenDoor",
				new Gson().toJson(data), "848809");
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
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (final JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String deviceId;// 设备ID
	}

	public static class ResponseData {
		/**
		 * Stays 0 unless the reply has a key with exactly this name.
		 */
		public int _nouse;
	}

}
