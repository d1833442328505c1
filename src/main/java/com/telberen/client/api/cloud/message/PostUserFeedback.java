/*
 * Sends user feedback text with an email through buildSaasApi under
 * cloud.message.PostUserFeedback, serialized from data by Gson in build(). createResponse()
 * supplies a Response whose ResponseData has only _nouse, so the reply carries no fields this
 * class reads.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class PostUserFeedback extends SaasApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		final String method = "cloud.message.PostUserFeedback";
		String requestType = "1131398";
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
				// A JsonParseException is printed and swallowed; data then stays null on a new
				// Response.
				data = gson.fromJson(rspObj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		/**
		 * Bound from the reply's _nouse key if present, else left at 0.
		 */
		public int _nouse;

		public ResponseData() {

		}
	}

	public static class RequestData {
		public String content;
		/**
		 * With default Gson, a null content or email is left out of the body rather than sent as
		 * null.
		 */
		public String email;

		public RequestData() {

		}
	}
}
