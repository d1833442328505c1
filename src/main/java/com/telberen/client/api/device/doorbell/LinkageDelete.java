/*
 * Builds the "device.doorbell.LinkageDelete" call. The caller sets data.doorId and adds ids to
 * data.bellIds, then build() serializes that object with Gson and returns buildSaasApi's result.
 * createResponse() gives a Response that reads the reply into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.device.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LinkageDelete extends SaasApiRequest {
	public static class RequestData{
		public String doorId;
		/**
		 * Initialized so callers can add ids directly; if left empty it is sent as [].
		 */
		public List<String> bellIds=new ArrayList<String>() ;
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
				// A malformed reply is printed and swallowed, so data stays null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public LinkageDelete() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.doorbell.LinkageDelete", dataJson, "980259");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
