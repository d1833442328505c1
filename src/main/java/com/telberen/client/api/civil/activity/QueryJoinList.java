/*
 * Lists the entries for one activity through the civil.activity.QueryJoinList call: build
 * serializes data with Gson for buildCivilApi, and the Response from createResponse binds the
 * reply's joinList in parseData.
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

public class QueryJoinList extends CivilApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.activity.QueryJoinList", 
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
		public String need;	//所需返回的数据: [0,5]集合
		/**
		 * Any int is sent as given; nothing here checks it against the two listed values.
		 */
		public int sortType;	//0:时间, 1:点赞数
	}

	public static class ResponseData {
		/**
		 * Entries keep the order in which the reply lists them; nothing here re-sorts them, and
		 * the list stays empty if the joinList key is absent.
		 */
		public List<JoinListElement> joinList = new ArrayList<>(); 
		public static class JoinListElement {
			public long userId;	//用户id
			public long floor;	//参与楼层.
			public long joinTime;	//参与时间.
			public long userLikeTimes;	//评论点赞次数
			public boolean isUserLike;	//用户是否点赞
			/**
			 * This is kept as the raw string from the reply; any JSON inside it is not parsed
			 * here.
			 */
			public String data;	//附加数据,自定义
			public String nickname;	//用户昵称.
			public String prizeTag;	//奖励标记
			public String userIcon;
		}
	}
}
