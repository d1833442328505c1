/*
 * Sends the "device.doorbell.LinkageAdd" call. The caller fills the public data field with a door
 * id and bell ids, then build() serializes it with Gson and returns the result of buildSaasApi.
 * createResponse() supplies a Response whose parseData maps the reply JSON onto ResponseData.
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

public class LinkageAdd extends SaasApiRequest {
	public static class RequestData{
		public String doorId;
		/**
		 * Starts empty rather than null, so Gson writes "bellIds":[] when no bell is added.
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
				// On a JsonParseException the trace is printed and data keeps its previous value,
				// which is null for a new Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public LinkageAdd() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// Default Gson leaves out null fields, so an unset doorId is missing from the JSON rather
		// than sent as null.
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.doorbell.LinkageAdd", dataJson, "980259");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
