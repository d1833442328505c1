/*
 * Sends one bell id and reads back door entries. build() turns data.bellId into JSON and hands it
 * to buildSaasApi under "device.doorbell.LinkageByBellIdGet". The Response from createResponse()
 * parses the reply into a list of door id and door name pairs.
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

public class LinkageByBellIdGet extends SaasApiRequest {
	public static class RequestData{
		public String bellId;
	}
	public static class ResponseData{
		public static class InfosElement{
			public String doorId;
			public String doorName;
		}
		/**
		 * Gson builds ResponseData through its no-argument constructor, so a reply without an
		 * "infos" key leaves this empty list in place.
		 */
		public List<InfosElement> infos=new ArrayList<InfosElement>() ;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try{
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// Parse failures are only printed and data then stays null, so code reading infos
				// has to check data first.
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public LinkageByBellIdGet() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.doorbell.LinkageByBellIdGet", dataJson, "1076283");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
