/*
 * Reads alarm plan settings for a deviceId and channelId under civil.device.GetAlarmPlanConfig.
 * build serializes data with Gson for buildCivilApi. The Response from createResponse parses the
 * reply into channels, each holding a list of rules with an enable flag, begin and end times and a
 * period.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*******
get alarm plan config
	
*/
public class GetAlarmPlanConfig extends CivilApiRequest {
	
	public static class RequestData{

		public String deviceId;
		public String channelId;


	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{

		public static class ChannelsElement{
			
			public static class RulesElement{
				
				public boolean enable;
				/**
				 * Times and period are kept as the reply's strings, with no parsing or range check
				 * here.
				 */
				public String beginTime;
				public String endTime;
				public String period;

			}
		

			public String channelId;
			public List<RulesElement> rules = new ArrayList<RulesElement>();
		}
		

		/**
		 * An absent channels key, or an absent rules key within a channel, leaves the initialized
		 * empty list rather than null.
		 */
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

	}

	public static class Response extends CivilApiResponse{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonData) {
			
			Gson gson = new Gson();
			
			try {
				data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e) {		
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
	    String jsonData = gson.toJson(data);
		return buildCivilApi("civil.device.GetAlarmPlanConfig", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
