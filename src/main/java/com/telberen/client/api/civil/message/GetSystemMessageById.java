/*
 * Fetches one system message by id through civil.message.GetSystemMessageById. data is sent as
 * Gson JSON via buildCivilApi, and the reply is decoded into a flat ResponseData in the Response
 * that createResponse creates.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetSystemMessageById extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.message.GetSystemMessageById", new Gson().toJson(data));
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
				// The JSONObject is turned back into text for Gson. Reply keys with no matching
				// field are ignored, and fields with no matching key keep their Java defaults.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			}
		}
	}

	// <RequestData>

	public static class RequestData {
		public long msgId;

	}

	// <ResponseData>

	public static class ResponseData {
		public String content;
		public String imgUrl;
		public int msgType;
		public long msgId;
		public String title;
		public String url;
		public long time;

	}

	// </ResponseData>
}
