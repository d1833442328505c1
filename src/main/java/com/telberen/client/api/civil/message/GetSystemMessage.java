/*
 * Fetches a list of system messages via civil.message.GetSystemMessage. build turns the public
 * data fields into JSON for buildCivilApi, and the Response returned by createResponse decodes the
 * reply into ResponseData through Gson.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSystemMessage extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.message.GetSystemMessage", new Gson().toJson(data));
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
				// On malformed JSON the exception is printed and data keeps its prior value, which
				// is null for a fresh Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			}
		}
	}

	// <RequestData>

	public static class RequestData {
		/**
		 * count, msgId and msgType are primitives, so Gson always sends them; a value left unset
		 * goes out as 0.
		 */
		public int count;
		public long msgId;
		public int msgType;

	}

	// <ResponseData>

	public static class ResponseData {
		public List<MessagesElement> messages = new ArrayList<MessagesElement>();

		public static class MessagesElement {
			public String content;
			public String imgUrl;
			public long msgId;
			public String title;
			public String url;
			public long time;

		}

	}

	// </ResponseData>
}
