/*
 * Starts a device upgrade from packageUrl. build serializes data when called, and the reply is
 * parsed into a ResponseData with no useful values.
 */
package com.telberen.client.api.transfer.upgrade;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpgradeExcute extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public UpgradeExcute() {
    }

    @Override
    public boolean build() {
    	// The JSON reflects data at this moment, so packageUrl must already be set.
    	return buildSaasApi("transfer.upgrade.UpgradeExcute", new Gson().toJson(data), "968425");
    }

    @Override
    public TelberenResponse createResponse() {
        return new UpgradeExcute.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	public final String url = "/device/upgrade/excute";
    	public Content content = new Content();
    	
    	//content
    	public static class Content{
    		/**
    		 * The only content field; left null, content is sent as an empty object.
    		 */
    		public String packageUrl;
    	}
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// Parse failures are printed only; data stays null on a fresh Response.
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
