/*
 * Submits user recommendation entries for device messages. The caller adds MsgListElement entries
 * to data.msgList, and build() serializes them with Gson for buildSaasApi under
 * cloud.message.SetDeviceMessageUserRecommend. createResponse() supplies a Response whose
 * ResponseData has only _nouse, so no reply fields are read.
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

public class SetDeviceMessageUserRecommend extends SaasApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		final String method = "cloud.message.SetDeviceMessageUserRecommend";
		String requestType = "1141569";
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
				// A JsonParseException is printed and not rethrown, so data stays null on a new
				// Response.
				data = gson.fromJson(rspObj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public int _nouse;

		public ResponseData() {

		}
	}

	public static class RequestData {
		public List<MsgListElement> msgList;

		public RequestData() {
			// Starts empty; a request built without entries sends "msgList":[].
			msgList = new ArrayList<MsgListElement>();
		}

		public static class MsgListElement {
			public String deviceId;
			public String channelId;
			/**
			 * A String here, so Gson writes it as a JSON string, unlike the long alarmId fields of
			 * the other requests; null fields are omitted from each entry.
			 */
			public String alarmId;
			public String type;
			public String submit;

			public MsgListElement() {

			}
		}
	}
}
