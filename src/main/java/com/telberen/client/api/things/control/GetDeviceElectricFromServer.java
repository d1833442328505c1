/*
 * Calls things.control.GetDeviceElectricFromServer. deviceId goes out as JSON, and the reply's
 * charge readings come back in a ResponseData whose fields are all Strings.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetDeviceElectricFromServer extends SaasApiRequest {

	public GetDeviceElectricFromServer() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Serializes data now; a null deviceId is dropped by Gson, and {} is sent.
		return buildSaasApi("things.control.GetDeviceElectricFromServer",
				new Gson().toJson(data), "889953");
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
	 * Every field here is a String, so Gson also accepts JSON numbers: a reply of "electric": 85
	 * is stored as the text "85". A missing key leaves null rather than 0.
	 */
	public static class ResponseData {
		/**
		 * 主电电量
		 */
		public String electric;
		/**
		 * 电池电量
		 */
		public String litElec;
		/**
		 * 碱性电池电量
		 */
		public String alkElec;
		/**
		 * 设备类型
		 */
		public String type;

	}

}
