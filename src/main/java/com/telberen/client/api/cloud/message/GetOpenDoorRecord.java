/*
 * Reads door-open records for one device. The caller fills data, and build() serializes it with
 * Gson for buildSaasApi under cloud.message.GetOpenDoorRecord. The Response from createResponse()
 * binds the reply's records list onto ResponseData by field name.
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

public class GetOpenDoorRecord extends SaasApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		final String method = "cloud.message.GetOpenDoorRecord";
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
				// A JsonParseException is printed and swallowed, leaving data null on a new
				// Response.
				data = gson.fromJson(rspObj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<RecordsElement> records;

		public ResponseData() {
			// Starts empty, so a reply without records gives an empty list rather than null.
			records = new ArrayList<RecordsElement>();
		}

		public static class RecordsElement {
			public long recordId;
			public String type;
			public String title;
			public String localTime;
			public String name;

			public RecordsElement() {

			}
		}
	}

	/**
	 * With default Gson a null deviceId is left out of the body. recordId, count and
	 * timezoneOffset are primitives and are always sent, so unset ones go out as 0. For example,
	 * setting only deviceId yields recordId 0, count 0 and timezoneOffset 0.
	 */
	public static class RequestData {
		public String deviceId;
		public long recordId;
		public int count;
		public int timezoneOffset;

		public RequestData() {

		}
	}
}
