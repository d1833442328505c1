/*
 * Configures alarm schedules for several channels of a device in one request. Each channel entry
 * holds a channelId and a list of rules with period, beginTime and endTime strings; build
 * serializes the whole tree with Gson when called, so channels must be added to content.channels
 * before that. The reply is decoded into a ResponseData with one int field.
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

//http://domain:port/device/alarm/plan/config	批量配置透传通道报警防区计划

public class AlarmPlanSet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public boolean build(){
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.AlarmPlanSet", 
				gson.toJson(data),
				"1016215");
	}
		
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {	

		public final String url = "/device/alarm/plan/config";
		public String deviceId;
		public Content content = new Content();
		public static class Content{
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public static class ChannelsElement{
				public static class RulesElement{
					public String period;
					public String beginTime;
					public String endTime;
				}

				/**
				 * An int, so a channel whose id is never set is sent as 0 rather than omitted,
				 * unlike the null String fields of its rules.
				 */
				public int channelId;
				public List<RulesElement> rules = new ArrayList<RulesElement>();
			}
		}
	}
	
	public static class ResponseData {	
		public int _nouse;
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
