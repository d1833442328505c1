/*
 * Sets a device's time from a string in content. build serializes data at that moment, and
 * Response parses the reply into a ResponseData with no useful values.
 */
package com.telberen.client.api.transfer.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TimeSet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public TimeSet() {
    }

    @Override
    public boolean build() {
    	// Serializes the current data, so content.time must be set before this call.
    	return buildSaasApi("transfer.time.TimeSet", new Gson().toJson(data), "982825");
    }

    @Override
    public TelberenResponse createResponse() {
        return new TimeSet.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	public final String url = "/device/time/config";
    	public Content content = new Content();
    	
    	//content
    	public static class Content{
    		/**
    		 * Passed through as is; a null time drops the key from the JSON.
    		 */
    		public String time;
    	}
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse error is printed and data stays null on a fresh Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	/**
    	 * Stays 0 unless the reply carries this exact key.
    	 */
    	public int _nouse;
    }
}
