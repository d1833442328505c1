/*
 * Cancels an activity through the civil.activity.CancleActivity call, using buildCivilApi, which
 * takes only the method name and the JSON with no fixed code; createResponse returns a
 * CivilApiResponse subclass that binds the reply with Gson.
 */
package com.telberen.client.api.civil.activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CancleActivity extends CivilApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.activity.CancleActivity", 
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
		/**
		 * This is sent as a JSON number and is 0 if never set, since it is a primitive.
		 */
		public long activityId;	//活动ID
	}

	public static class ResponseData {
		public int _nouse;
	}
}
