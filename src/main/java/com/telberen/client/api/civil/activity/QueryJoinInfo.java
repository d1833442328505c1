/*
 * Checks a user's sign-up for an activity through the civil.activity.QueryJoinInfo call: build
 * serializes both IDs with Gson for buildCivilApi, and the Response from createResponse binds the
 * reply in parseData.
 */
package com.telberen.client.api.civil.activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryJoinInfo extends CivilApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.activity.QueryJoinInfo", 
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
		public long activityId;	//活动Id
		/**
		 * Both IDs are primitives, so each is sent even when left at 0.
		 */
		public long userId;	//用户Id
	}

	public static class ResponseData {
		/**
		 * This is false and url is null when the reply leaves out the key or parsing fails.
		 */
		public boolean isJoin;	//是否报名.
		public String url;
	}
}
