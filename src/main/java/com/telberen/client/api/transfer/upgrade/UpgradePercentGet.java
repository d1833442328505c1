/*
 * Polls upgrade progress for a device. Only deviceId and the fixed url are sent, and Response maps
 * the reply into percent, status and version strings.
 */
package com.telberen.client.api.transfer.upgrade;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpgradePercentGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
    public UpgradePercentGet() {
    }

    @Override
    public boolean build() {
    	return buildSaasApi("transfer.upgrade.UpgradePercentGet", new Gson().toJson(data), "922583");
    }

    @Override
    public TelberenResponse createResponse() {
        return new UpgradePercentGet.Response();
    }
    
    //request data
    public static class RequestData{
    	/**
    	 * No content object is sent, unlike the remote progress request, which adds an sn.
    	 */
    	public String deviceId;
    	public final String url = "/device/upgrade/process";
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A parse error is printed only and leaves data null on a fresh Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	/**
    	 * Percent is a string, so callers must parse it to compare values; it is null if absent.
    	 */
    	public String percent;
    	public String status;
    	public String version;
    }
}
