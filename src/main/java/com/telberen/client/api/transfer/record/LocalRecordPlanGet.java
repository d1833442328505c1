/*
 * Reads the local recording schedule of chosen channels on a device. The requested ids go out in
 * content when build runs, and Response maps the reply into channels, each holding a list of time
 * rules. Both list levels start empty, so a reply without them still yields empty lists rather
 * than null.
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

public class LocalRecordPlanGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public LocalRecordPlanGet() {
    }

    @Override
    public boolean build() {
    	return buildSaasApi("transfer.record.LocalRecordPlanGet", new Gson().toJson(data), "992758");
    }

    @Override
    public TelberenResponse createResponse() {
        return new LocalRecordPlanGet.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	/**
    	 * Sent as part of the serialized data because Gson includes final instance fields.
    	 */
    	public final String url = "/device/local/record/plan/query";
    	public Content content = new Content();
    	
    	//object content
    	public static class Content{
    		/**
    		 * Empty by default; ids added here are written as a JSON number array.
    		 */
    		public List<Integer> channels = new ArrayList<Integer>();
    	}
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {	
				// On a JsonParseException only a trace is printed and data stays null on a fresh
				// Response, so check it before reading channels.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
    	
    	//channels
    	public static class ChannelsElement{
    		public int channelId;
    		/**
    		 * Filled per channel from the reply; stays empty when a channel has no rules key.
    		 */
    		public List<RulesElement> rules = new ArrayList<RulesElement>();
    		
    		//rules
	    	public static class RulesElement{
	    		public String beginTime;
	    		public String endTime;
	    		/**
	    		 * All rule fields are kept as raw strings with no format check.
	    		 */
	    		public String period;
	    	}
    	}
    }
}
