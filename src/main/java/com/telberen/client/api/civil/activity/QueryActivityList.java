/*
 * Searches activities through the civil.activity.QueryActivityList call: build serializes the
 * filter fields in data with Gson for buildCivilApi, and the Response from createResponse binds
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

public class QueryActivityList extends CivilApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.activity.QueryActivityList", 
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
		public String area;	//活动地区，空则全国范围
		/**
		 * age is a primitive, so it is always sent, as 0 when unset.
		 */
		public int age;	//年龄
		public String need;	//需要的数据，0-5
		/**
		 * Because the list starts empty, an unset list is sent as [] instead of being left out.
		 */
		public List<Integer> types = new ArrayList<>();	//所需活动类型
	}

	public static class ResponseData {
		/**
		 * This list stays empty when the reply has no activities key.
		 */
		public List<ActivitiesElement> activities = new ArrayList<>(); 
		public static class ActivitiesElement {
			public long publishTime;	//发布时间.
			public long activityId;	//活动ID
			public String url;	//H5链接
			public String name;	//活动标题.
			public String coverUrl;	//活动封面
			public long beginTime;	//活动开始时间
			public long endTime;	//活动结束时间.
			public long readTimes;	//浏览量
			public long likeTimes;	//点赞数
			public long joinNum;	//参与人数.
			public int type;	//活动类型
			public int status;	//活动状态: 开始，进行中，已结束
			public int playTimes;	//轮播次数
			/**
			 * These are read as strings, unlike the request's int age.
			 */
			public String age;
			public String area;
			public String summary;
			public String tag;
		}
	}
}
