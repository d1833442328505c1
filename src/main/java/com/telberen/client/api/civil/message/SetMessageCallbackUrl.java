/*
 * Sets the message callback through civil.message.SetMessageCallbackUrl. build hands the Gson form
 * of data to buildCivilApi, and the Response from createResponse parses the reply into a
 * ResponseData with only _nouse, so reply keys beyond it are discarded.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SetMessageCallbackUrl extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.message.SetMessageCallbackUrl", new Gson().toJson(data));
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
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			}
		}
	}

	// <RequestData>

	public static class RequestData {
		public String callbackFlag;
		public String callbackUrl;
		/**
		 * Sent even when unset, as 0, while a null callbackFlag or callbackUrl is left out.
		 */
		public int status;

	}

	// <ResponseData>

	public static class ResponseData {
		public int _nouse;
	}

	// </ResponseData>
}
