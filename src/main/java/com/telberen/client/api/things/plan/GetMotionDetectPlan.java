/*
 * Asks for the plan rules of one channel on one device. The reply is mapped into a list of rules,
 * each a period with begin and end times kept as strings. build serializes data with Gson, and
 * createResponse hands back the Response that parses the reply.
 */
package com.telberen.client.api.things.plan;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询告警布防计划
 * 
 * 
 */
public class GetMotionDetectPlan extends SaasApiRequest {

	public static class ResponseData {
		public static class RulesElement {
			public String period;
			public String beginTime;
			public String endTime;
		}
		public List<RulesElement> rules = new ArrayList<RulesElement>();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String channelId;
		public String deviceId;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.plan.GetMotionDetectPlan",
				new Gson().toJson(data),
				"805495");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
