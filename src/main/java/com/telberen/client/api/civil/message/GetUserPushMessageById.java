/*
 * Fetches a single push message by id via civil.message.GetUserPushMessageById. build serializes
 * data with Gson for buildCivilApi, and createResponse hands back a Response that decodes the
 * reply into ResponseData.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUserPushMessageById extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.message.GetUserPushMessageById", new Gson().toJson(data));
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
				// A JsonParseException is only caught and printed, so no error reaches callers and
				// they must check data for null before reading it.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			}
		}
	}

	// <RequestData>

	public static class RequestData {
		/**
		 * A primitive long, so an unset id is sent as 0.
		 */
		public long msgId;

	}

	// <ResponseData>

	public static class ResponseData {
		public String channelId;
		public String content;
		public String deviceId;
		public long msgId;
		public String title;
		public long time;
		public int type;
		public String url;

	}

	// </ResponseData>
}
