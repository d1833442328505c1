/*
 * Joins an activity through the civil.activity.JoinActivity call: build serializes data with Gson
 * for buildCivilApi, and the Response from createResponse binds the reply in parseData.
 */
package com.telberen.client.api.civil.activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class JoinActivity extends CivilApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.activity.JoinActivity", 
			new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject j) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(j.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public long activityId;	//活动ID
		/**
		 * Because this is a String, Gson writes it quoted and escaped, not as a nested object; for
		 * example, activityId 5 with data {"a":1} is sent as {"activityId":5,"data":"{\"a\":1}"}.
		 */
		public String data;	//附加数据 json
	}

	public static class ResponseData {
		public int _nouse;
	}
}
