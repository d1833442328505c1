/*
 * Lists push messages for the user through civil.message.GetUserPushMessage. build sends data as
 * Gson JSON to buildCivilApi, and the Response from createResponse fills ResponseData.messages
 * from the reply.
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

public class GetUserPushMessage extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.message.GetUserPushMessage", new Gson().toJson(data));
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
		/**
		 * Both fields are primitives and are always serialized, so an unset count or msgId is sent
		 * as 0.
		 */
		public int count;
		public long msgId;

	}

	// <ResponseData>

	public static class ResponseData {
		/**
		 * Starts empty, so a reply without a messages key still gives a list to iterate; an
		 * explicit null in the reply replaces it with null.
		 */
		public List<MessagesElement> messages = new ArrayList<MessagesElement>();

		public static class MessagesElement {
			public String channelId;
			public String content;
			public String deviceId;
			public long msgId;
			public String title;
			public String url;
			public int type;
			public long time;

		}

	}

	// </ResponseData>
}
