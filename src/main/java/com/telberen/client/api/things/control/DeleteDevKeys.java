/*
 * Sends things.control.DeleteDevKeys with a device, a key type and a key ID, then parses the
 * reply. build() serializes the public data field through Gson, and createResponse() returns the
 * matching Response.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteDevKeys extends SaasApiRequest {

	public DeleteDevKeys() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Any of type, deviceId or keyId left null is left out of the JSON rather than sent as a
		// null value.
		return buildSaasApi("things.control.DeleteDevKeys",
				new Gson().toJson(data), "1124319");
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
		public String type;
		public String deviceId;
		public String keyId;
	}

	public static class ResponseData {
		/**
		 * Gson sets this only when the reply has a key with exactly this name; otherwise it stays
		 * 0.
		 */
		public int _nouse;
	}

}
