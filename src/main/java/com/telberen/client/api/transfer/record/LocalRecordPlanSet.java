/*
 * Writes local recording schedules for a device. The caller adds channels, each with its own list
 * of rules, build serializes the whole tree as it stands, and the reply is parsed into a
 * ResponseData with no useful values. Nothing here checks that rule times are ordered or well
 * formed.
 */
package com.telberen.client.api.transfer.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalRecordPlanSet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public LocalRecordPlanSet() {
    }

    @Override
    public boolean build() {
    	// The serialized JSON is fixed at this call, so add all channels and rules first.
    	return buildSaasApi("transfer.record.LocalRecordPlanSet", new Gson().toJson(data), "1001535");
    }

    @Override
    public TelberenResponse createResponse() {
        return new LocalRecordPlanSet.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	public final String url = "/device/local/record/plan/config";
    	public Content content = new Content();
    	
    	//object content
    	public static class Content{
    		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
    		
    		//channels
    		public static class ChannelsElement{
    			public int channelId;
    			/**
    			 * Empty by default; a channel with no rules added is sent with an empty array.
    			 */
    			public List<RulesElement> rules = new ArrayList<RulesElement>();
    			
    			//rules
    			public static class RulesElement{
    				public String beginTime;
    				public String endTime;
    				/**
    				 * Rules with null fields lose those keys in the JSON, since Gson skips nulls
    				 * by default.
    				 */
    				public String period;
    			}
    		}
    	}
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {	
				// A parse error is printed and data keeps its prior value, null on a fresh
				// Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	public int _nouse;
    }
}
