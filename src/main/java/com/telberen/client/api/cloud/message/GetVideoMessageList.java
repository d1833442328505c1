/*
 * Lists video messages for a device channel. The caller fills data, and build() serializes it with
 * Gson for buildSaasApi under cloud.message.GetVideoMessageList. createResponse() returns a
 * Response that binds the reply's messages array onto ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetVideoMessageList extends SaasApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		final String method = "cloud.message.GetVideoMessageList";
		String requestType = "982967";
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
				// If Gson throws JsonParseException the trace is printed and data stays null on a
				// new Response.
				data = gson.fromJson(rspObj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<MessagesElement> messages;

		public ResponseData() {
			// Initialized empty so a reply without messages needs no null check.
			messages = new ArrayList<MessagesElement>();
		}

		public static class MessagesElement {
			public long msgId;
			public String deviceId;
			public String channelId;
			public String time;
			public String title;
			public String name;
			/**
			 * A single URL string here, unlike the picUrl lists in the alarm responses.
			 */
			public String picUrl;
			public long recordId;
			public String recordToken;
			public String region;

			public MessagesElement() {

			}
		}
	}

	/**
	 * channelId and deviceId are left out of the body while null, under default Gson. msgId and
	 * count are primitives and always sent, so unset values go as 0.
	 */
	public static class RequestData {
		public long msgId;
		public int count;
		public String channelId;
		public String deviceId;

		public RequestData() {

		}
	}
}
