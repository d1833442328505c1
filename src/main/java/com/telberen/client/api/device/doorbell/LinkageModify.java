/*
 * Sends one request carrying a door id plus an old and a new bell id. build() serializes the three
 * fields of data and passes the JSON to buildSaasApi as "device.doorbell.LinkageModify". The
 * Response from createResponse() parses the reply into ResponseData.
 */
package com.telberen.client.api.device.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class LinkageModify extends SaasApiRequest {
	public static class RequestData{
		public String doorId;
		public String oldBellId;
		public String newBellId;

	}
	public static class ResponseData{
		public int _nouse;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try{
				// If parsing throws JsonParseException, the stack trace is printed and data
				// remains null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public LinkageModify() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// Gson's default settings leave out any of the three ids that is null instead of writing
		// it as null.
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.doorbell.LinkageModify", dataJson, "980259");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
