/*
 * Wraps the things.control.CallDevAction call. The caller fills data, build() serializes it with
 * Gson and hands it to buildSaasApi, and createResponse() supplies a Response that maps the reply
 * into ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CallDevAction extends SaasApiRequest {

	public CallDevAction() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Serializes data as it is at the moment of the call, so deviceId and action must be set
		// first. By Gson's defaults, a null String is dropped from the JSON.
		return buildSaasApi("things.control.CallDevAction",
				new Gson().toJson(data), "848956");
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
				// On a JsonParseException the stack trace is printed and this.data keeps its prior
				// value, which is null on a new Response.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (final JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String deviceId;// 设备ID
		public String action;// 操作
	}

	public static class ResponseData {
		public int _nouse;
	}

}
