/*
 * Lists system messages. The caller sets msgId and count in data, and build() serializes them with
 * Gson for buildSaasApi under cloud.message.GetSystemMessageList. The Response returned by
 * createResponse() binds the reply's messages array onto ResponseData.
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

public class GetSystemMessageList extends SaasApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		final String method = "cloud.message.GetSystemMessageList";
		String requestType = "837354";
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
				// On JsonParseException the trace is printed and data stays at its previous value,
				// null on a new Response.
				data = gson.fromJson(rspObj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<MessagesElement> messages;

		public ResponseData() {
			// Initialized so that a reply without a messages key yields an empty list; an explicit
			// JSON null would still replace it with null.
			messages = new ArrayList<MessagesElement>();
		}

		public static class MessagesElement {
			public long msgId;
			public String title;
			public String url;
			public String time;

			public MessagesElement() {

			}
		}
	}

	/**
	 * Both fields are primitives and are always sent, so leaving them unset sends msgId 0 and
	 * count 0.
	 */
	public static class RequestData {
		public long msgId;
		public int count;

		public RequestData() {

		}
	}
}
