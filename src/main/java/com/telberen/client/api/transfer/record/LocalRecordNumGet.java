/*
 * Asks for the record count of one device channel over a time range. The data object is serialized
 * by build and sent, and Response turns the reply into a single recordNum string.
 */
package com.telberen.client.api.transfer.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class LocalRecordNumGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public LocalRecordNumGet() {
    }

    @Override
    public boolean build() {
    	return buildSaasApi("transfer.record.LocalRecordNumGet", new Gson().toJson(data), "982859");
    }

    @Override
    public TelberenResponse createResponse() {
        return new LocalRecordNumGet.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	/**
    	 * channelId sits beside url at the top level, not inside content.
    	 */
    	public String channelId;
    	public final String url = "/device/record/num/";
    	public Content content = new Content();
    	
    	//content
    	public static class Content{
	    	/**
	    	 * Gson skips null fields by default, so any of these four times left unset is simply
	    	 * absent from the JSON.
	    	 */
	    	public String beginTime;
	    	public String endTime;
	    	public String localBeginTime;
	    	public String localEndTime;
	    	public String type;
    	}
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {	
				// Unknown keys in the reply are ignored; a parse error leaves data unchanged, null
				// on a fresh Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	/**
    	 * Kept as a string; it stays null if the reply lacks the key.
    	 */
    	public String recordNum;
    }
}
