/*
 * Sends a channel id, a device id and a list of rules, each a period with begin and end time
 * strings, in the same shape GetMotionDetectPlan returns. The reply is mapped into a holder with a
 * single int field.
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
 * 修改告警布防计划
 * 
 * 
 */
public class SetMotionDetectPlan extends SaasApiRequest {

	public static class ResponseData {
		public int _nouse;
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
		public static class RulesElement {
			public String period;
			public String beginTime;
			public String endTime;
		}
		public String channelId;
		public String deviceId;
		/**
		 * Starts empty, so build sends "rules":[] if nothing is added. A null list would instead
		 * be left out, because Gson skips null fields by default.
		 */
		public List<RulesElement> rules = new ArrayList<RulesElement>();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.plan.SetMotionDetectPlan",
				new Gson().toJson(data),
				"805504");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
