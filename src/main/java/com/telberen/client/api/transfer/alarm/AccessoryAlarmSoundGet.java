/*
 * Reads the alarm sound configured for a device's accessories, which the reply returns as a single
 * sound string. data carries only the fixed url and deviceId; build turns it into JSON with Gson
 * and passes it to buildSaasApi, and the Response from createResponse decodes the reply.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//http://domain:port/device/accessory/sound/query	配件报警声音配置

public class AccessoryAlarmSoundGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public boolean build(){
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.AccessoryAlarmSoundGet",
				gson.toJson(data),
				"1076404");
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {
		public final String url = "/device/accessory/sound/query";		
		/**
		 * When left null, Gson omits the key, so the request JSON then carries only url.
		 */
		public String deviceId;
	}
	
	public static class ResponseData {	
		public String sound;
	}

	/*
	 * Response
	 * */
	public static class Response extends SaasApiResponse {
		public ResponseData data;	
		@Override
		public void parseData(JSONObject json){
			Gson gson = new Gson();
			try{
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();				
			}
		}
	}
}
