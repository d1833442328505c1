/*
 * Fetches carousel activities through the civil.activity.QueryScrollList call: build serializes a
 * placeholder RequestData with Gson for buildCivilApi, and the Response from createResponse binds
 * the reply's activities array in parseData.
 */
package com.telberen.client.api.civil.activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryScrollList extends CivilApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.activity.QueryScrollList", 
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
		 * This is the only request field, so the body is always {"_nouse":0}.
		 */
		public int _nouse;
	}

	public static class ResponseData {
		/**
		 * This list stays empty when the reply has no activities key, and its elements carry a
		 * smaller set of fields than QueryActivityList's.
		 */
		public List<ActivitiesElement> activities = new ArrayList<>(); 
		public static class ActivitiesElement {
			public long activityId;	//活动ID
			public String url;	//H5链接
			public String name;	//活动标题.
			public String coverUrl;	//活动封面
			/**
			 * Both ints default to 0 when their keys are missing from an element.
			 */
			public int playTimes;	//轮播次数
			public int type;	//活动类型
		}
	}
}
