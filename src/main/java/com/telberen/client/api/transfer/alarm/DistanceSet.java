/*
 * Sets a device's distance value by sending it as the distance string inside content. Assign
 * deviceId and content.distance, then call build, which turns data into JSON with Gson; the
 * Response from createResponse decodes the reply into a ResponseData with one int field.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//http://domain:port/device/distance/config	配置距离
public class DistanceSet  extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public boolean build(){
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.DistanceSet", 
				gson.toJson(data),
				"1168121");
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {
		public final String url = "/device/distance/config";
		public String deviceId;
		public Content content = new Content();
		public static class Content{		
			/**
			 * Sent as a string; for example "3" gives content {"distance":"3"}, and a null value
			 * leaves content empty.
			 */
			public String distance;
		}
	}
	
	public static class ResponseData {	
		public int _nouse;
	}
	/*
	 * Response
	 * */
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json){
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();				
			}
		}
	}

}
