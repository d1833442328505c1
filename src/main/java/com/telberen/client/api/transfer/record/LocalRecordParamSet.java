/*
 * Writes local recording stream settings for a device, one channelId and streamType entry per
 * channel. The data tree is serialized when build runs, and the reply is parsed into a
 * ResponseData that carries no useful values.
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

public class LocalRecordParamSet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public LocalRecordParamSet() {
    }

    @Override
    public boolean build() {
    	// Serialization happens here, so channels must be complete before this call.
    	return buildSaasApi("transfer.record.LocalRecordParamSet", new Gson().toJson(data), "992758");
    }

    @Override
    public TelberenResponse createResponse() {
        return new LocalRecordParamSet.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	public final String url = "/device/local/record/media/config";
    	public Content content = new Content();
    	
    	//content
    	public static class Content{
    		/**
    		 * Each element added becomes one JSON object; with none added an empty array is sent.
    		 */
    		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
    		
    		//channels
	    	public static class ChannelsElement{
	    		public int channelId;
	    		/**
	    		 * A null streamType is left out of the element by Gson's default null handling.
	    		 */
	    		public String streamType;
	    	}
    	}
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {	
				// A parse failure is only printed, and data stays null on a fresh Response.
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
