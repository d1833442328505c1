/*
 * Sends a zoomFocus operation via things.control.OperateZoomFocus. build() serializes the four
 * String fields of RequestData, and the reply is parsed only into a ResponseData holding _nouse.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class OperateZoomFocus extends SaasApiRequest {

	public OperateZoomFocus() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Null fields among the four are omitted, so each value the server needs must be set
		// before this call.
		return buildSaasApi("things.control.OperateZoomFocus",
				new Gson().toJson(data), "856385");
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
		public String action;
		/**
		 * A String here, so it goes out quoted, e.g. "channelId":"1", not as a JSON number.
		 */
		public String channelId;
		/**
		 * 变倍
		 */
		public String type;
	}

	public static class ResponseData {
		public int _nouse;
	}

}
