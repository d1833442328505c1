/*
 * Sends an id through civil.message.UpdateAdvertClicks. build passes data as Gson JSON to
 * buildCivilApi, and the Response from createResponse parses the reply into a ResponseData with
 * only _nouse.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UpdateAdvertClicks extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.message.UpdateAdvertClicks", new Gson().toJson(data));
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
				// Parse failures are only printed, leaving data null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			}
		}
	}

	// <RequestData>

	public static class RequestData {
		/**
		 * If id is null Gson omits it, and the request carries an empty JSON object.
		 */
		public String id;

	}

	// <ResponseData>

	public static class ResponseData {
		public int _nouse;
	}

	// </ResponseData>
}
