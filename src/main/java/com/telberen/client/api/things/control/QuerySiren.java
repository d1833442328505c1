/*
 * Calls things.control.QuerySiren with a deviceId and clientLocalTime. parseData reads back time,
 * whiteLight and clientLocalTime into ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QuerySiren extends SaasApiRequest {

	public QuerySiren() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Both request fields are read at this moment; either one left null is dropped from the
		// JSON.
		return buildSaasApi("things.control.QuerySiren",
				new Gson().toJson(data), "858399");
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
		public String clientLocalTime;// 客户端本地时间
	}

	public static class ResponseData {
		/**
		 * A missing key gives 0, and a non-integer value fails the parse, leaving data null.
		 */
		public int time;
		public String whiteLight;
		/**
		 * Filled from the reply's own clientLocalTime key, separate from the request field of the
		 * same name; nothing here copies one into the other.
		 */
		public String clientLocalTime;
	}

}
