/*
 * Fetches one system message by id. build() serializes data, which holds only msgId, with Gson and
 * passes it to buildSaasApi under cloud.message.GetSystemMessageDetail. createResponse() supplies
 * a Response that binds the reply's fields directly onto ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetSystemMessageDetail extends SaasApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		final String method = "cloud.message.GetSystemMessageDetail";
		String requestType = "829235";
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
				// If Gson throws JsonParseException, the trace is printed and data remains null,
				// so callers should check it before reading fields.
				data = gson.fromJson(rspObj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public long msgId;
		public String title;
		public String content;
		public String imgUrl;
		public String url;
		public String time;
		public ResponseData() {

		}
	}

	public static class RequestData {
		/**
		 * A primitive, so it is always serialized; an unset msgId is sent as 0.
		 */
		public long msgId;

		public RequestData() {

		}
	}
}
