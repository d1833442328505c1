/*
 * Submits feedback text through civil.message.PostFeedback. build converts data to JSON with Gson
 * for buildCivilApi, and createResponse returns a Response that parses the reply into a
 * ResponseData holding only _nouse.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PostFeedback extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.message.PostFeedback", new Gson().toJson(data));
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	// <Response>

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// Parse errors are printed, not rethrown.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			}
		}
	}

	// <RequestData>

	public static class RequestData {
		/**
		 * All four fields are Strings, so any left null is omitted from the JSON Gson produces.
		 */
		public String content;
		public String email;
		public String system;
		public String version;

	}

	// <ResponseData>

	public static class ResponseData {
		public int _nouse;
	}

	// </ResponseData>
}
