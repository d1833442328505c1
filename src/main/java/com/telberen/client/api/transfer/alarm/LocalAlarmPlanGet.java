/*
 * Fetches the local alarm plan of a device, grouped by channel, with only deviceId as input. Each
 * reply entry holds an int channelId and its rules, each with period, beginTime and endTime, the
 * same entry shape AlarmPlanSet sends. build serializes data with Gson and createResponse supplies
 * the Response that decodes the reply.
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

//http://domain:port/device/local/alarm/plan/query	获取本地设备报警计划表

public class LocalAlarmPlanGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public boolean build(){
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.LocalAlarmPlanGet", 
				gson.toJson(data),
				"982709");
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {
		public final String url = "/device/local/alarm/plan/query";
		public String deviceId;
	}
	
	public static class ResponseData {
		public static class ChannelsElement{
			public static class RulesElement{
				public String period;
				public String beginTime;
				public String endTime;
			}
			public int channelId;
			public List<RulesElement> rules = new ArrayList<RulesElement>();
		}

		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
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
				// Each channel and rule object is created through its no-arg constructor, so an
				// entry without rules still has an empty list; malformed JSON prints a trace and
				// leaves data unchanged.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();				
			}
		}
	}
}
