/*
 * Requests live activities through civil.recommend.GetLiveActivities. build() turns RequestData
 * into JSON with Gson and passes it with the method name to buildCivilApi. The Response from
 * createResponse() decodes the reply into ResponseData.
 */
package com.telberen.client.api.civil.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetLiveActivities extends CivilApiRequest {

	public RequestData data = new RequestData();

	public GetLiveActivities() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.recommend.GetLiveActivities", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * A primitive, so it is sent as 0 when never set, giving a body of {"count":0}.
		 */
		public int count;
	}

	public static class Response extends CivilApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject data) {

			Gson gson = new Gson();

			try {
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
			
		}
	}

	public static class ResponseData {
		public List<ActivitiesElement> activities = new ArrayList<GetLiveActivities.ResponseData.ActivitiesElement>();

		public static class ActivitiesElement {
			public long activityId;
			public int type;
			public String coverUrl;
			public int playTimes;
			public String name;
		}
	}
}
