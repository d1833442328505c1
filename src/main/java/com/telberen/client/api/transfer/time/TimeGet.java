/*
 * Reads a device's time. The request carries only deviceId and the fixed url, and Response maps
 * the reply's time key into a string.
 */
package com.telberen.client.api.transfer.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TimeGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public TimeGet() {
    }

    @Override
    public boolean build() {
    	return buildSaasApi("transfer.time.TimeGet", new Gson().toJson(data), "1011863");
    }

    @Override
    public TelberenResponse createResponse() {
        return new TimeGet.Response();
    }
    
    //request data
    public static class RequestData{
    	/**
    	 * With no content object, the sent JSON has at most these two keys; a null deviceId is
    	 * omitted.
    	 */
    	public String deviceId;
    	public final String url = "/device/time/query";
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse failure only prints a trace, leaving data null on a fresh Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	/**
    	 * Raw string from the reply, null if the key is missing.
    	 */
    	public String time;
    }
}
