/*
 * Fetches the activities a user has joined through the civil.activity.GetActivityAttendedList
 * call: build serializes data with Gson for buildCivilApi, and the Response from createResponse
 * binds the reply's activityList in parseData.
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

public class GetActivityAttendedList extends CivilApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.activity.GetActivityAttendedList", 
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
		 * This is sent as a string exactly as given; when null, Gson drops the key from the body
		 * altogether.
		 */
		public String need;	//所需返回的数据,0-4
	}

	public static class ResponseData {
		/**
		 * This list stays empty when the reply has no activityList key, and is null only if the
		 * reply sends an explicit null.
		 */
		public List<ActivityListElement> activityList = new ArrayList<>(); 
		public static class ActivityListElement {
			/**
			 * All the time fields are plain longs copied from JSON numbers; no unit or time-zone
			 * conversion happens here.
			 */
			public long joinTime;
			public long activityId;	//活动id.
			public String data;
			public String title;	//活动标题.
			public String thumbUrl;	//活动缩略图
			public long beginTime;	//活动开始时间
			public long endTime;	//活动结束时间.
			public long joinNum;	//参与人数
			public long publishTime;
			public int type;	//活动类型
			public int status;	//开始、进行中、已结束
			public String prizeTag;	//奖励标记
			public long userLikeTimes;	//活动点赞次数
			/**
			 * Gson binds by field name, so the reply key must be isUserLike; when the key is
			 * missing, the value is false.
			 */
			public boolean isUserLike;	//用户是否点赞
			public String userShareUrl;
			public String userHeadPic;
		}
	}
}
