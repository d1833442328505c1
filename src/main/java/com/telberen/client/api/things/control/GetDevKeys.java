/*
 * Lists a device's keys via things.control.GetDevKeys. build() sends only deviceId, and parseData
 * maps the reply's keys array into KeysElement objects.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDevKeys extends SaasApiRequest {

	public GetDevKeys() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Serialization happens here, so deviceId must be set before build() is called.
		return buildSaasApi("things.control.GetDevKeys",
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
		public String deviceId;
	}

	/**
	 * If the reply has no keys entry, the initialized empty list remains, so callers can iterate
	 * without a null check. An explicit null in the JSON would replace it with null.
	 */
	public static class ResponseData {
		/**
		 * JSONArray
		 */
		public List<KeysElement> keys = new ArrayList<KeysElement>();

		public static class KeysElement {
			public String type;
			/**
			 * A missing key leaves false, the same as an explicit false in the reply.
			 */
			public boolean bManager;
			public String name;
			public String keyId;
			public boolean bHijackAlarm;
		}
	}

}
