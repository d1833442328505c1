/*
 * Polls upgrade progress for a device entry named by sn. build serializes the request, and
 * Response maps the reply into percent, status and version strings that the caller reads after
 * parsing.
 */
package com.telberen.client.api.transfer.upgrade;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RemoteUpgradePercentGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public RemoteUpgradePercentGet() {
    }

    @Override
    public boolean build() {
    	// Shares its third argument with the remote upgrade start request.
    	return buildSaasApi("transfer.upgrade.RemoteUpgradePercentGet", new Gson().toJson(data), "978959");
    }

    @Override
    public TelberenResponse createResponse() {
        return new RemoteUpgradePercentGet.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	public final String url = "/device/access/device/upgrade/process";
    	public Content content = new Content();

    	//content
    	public static class Content{
    		/**
    		 * Sent inside content; a null sn is omitted from the JSON.
    		 */
    		public String sn;
    	}
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse error is printed only, so data may be null and must be checked.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	/**
    	 * All three are strings as received; absent keys leave them null.
    	 */
    	public String percent;
    	public String status;
    	public String version;
    }
}
