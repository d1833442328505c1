/*
 * Sends one door id and reads back bell entries. build() serializes data.doorId and passes it to
 * buildSaasApi as "device.doorbell.LinkageByDoorIdGet". The Response made by createResponse()
 * fills infos with one bell id and bell name per element of the reply's array.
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

public class LinkageByDoorIdGet extends SaasApiRequest {
	public static class RequestData{
		public String doorId;
	}
	public static class ResponseData{
		public static class InfosElement{
			public String bellId;
			public String bellName;
		}
		/**
		 * The initializer keeps this non-null when the reply has no "infos" key, because Gson
		 * creates ResponseData with its own constructor first.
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
				// A JsonParseException is printed and not rethrown, leaving data null.
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public LinkageByDoorIdGet() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// With default Gson settings a null doorId is dropped, so a request left unset goes out as
		// {}.
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.doorbell.LinkageByDoorIdGet", dataJson, "1076283");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
