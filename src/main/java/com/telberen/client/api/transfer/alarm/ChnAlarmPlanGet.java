/*
 * Fetches the alarm schedule of one channel of a device as a list of rules, each with period,
 * beginTime and endTime strings. Here channelId is a String at the top level of data, not an int
 * inside content as in AlarmPlanSet. build serializes data with Gson and the Response from
 * createResponse decodes the reply.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//http://domain:port//device/alarm/plan/query	获取透传通道报警计划表

public class ChnAlarmPlanGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public boolean build(){
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.ChnAlarmPlanGet", 
				gson.toJson(data),
				"1013086");
	}
		
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {	
		public final String url = "/device/alarm/plan/query/";
		public String deviceId;		
		public String channelId;
	}
	
	public static class ResponseData {
		public static class RulesElement{
			public String period;
			public String beginTime;
			public String endTime;
		}
		/**
		 * Filled from the reply's rules key; an absent key leaves this empty list in place.
		 */
		public List<RulesElement> rules = new ArrayList<RulesElement>();
	}
	
	/*
	 * Response
	 * */
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json){
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

}
