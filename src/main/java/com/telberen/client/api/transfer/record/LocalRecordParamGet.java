/*
 * Queries local recording stream settings for chosen channels of a device. The caller lists
 * channel ids in content, build serializes data with Gson, and Response maps the reply into a
 * per-channel list of channelId and streamType pairs.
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

public class LocalRecordParamGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public LocalRecordParamGet() {
    }

    @Override
    public boolean build() {
    	return buildSaasApi("transfer.record.LocalRecordParamGet", new Gson().toJson(data), "992758");
    }

    @Override
    public TelberenResponse createResponse() {
        return new LocalRecordParamGet.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	public final String url = "/device/local/record/media/query";
    	public Content content = new Content();
    	
    	//content
    	public static class Content{
    		/**
    		 * Plain channel ids; an empty list is sent as an empty array.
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
				// Gson builds ResponseData through its no-arg constructor, so channels starts as
				// an empty list and is filled only if the reply carries it.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	/**
    	 * If the reply omits channels this remains an empty list, not null.
    	 */
    	public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
    	
    	//channels
    	public static class ChannelsElement{
	    	public int channelId;
	    	/**
	    	 * Null when the reply leaves it out for a channel.
	    	 */
	    	public String streamType;
    	}
    }
}
