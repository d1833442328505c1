/*
 * Builds a SaaS API request that sends one device's region time settings (daylight-saving start
 * and end, time zone, area description and area index) as strings, and reads a reply with no
 * payload fields. Callers fill data, then call build(), which hands the Gson JSON of data to
 * buildSaasApi. createResponse() supplies the Response that decodes the reply.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * [se.time]在线配置(周报)
 */
public class TimeZoneConfigByWeek extends SaasApiRequest {

	public static class RequestData {
		//设备id
		public String deviceId;
		//本区域夏令时起始时间
		public String beginSunTime;
		//本区域夏令时结束时间
		public String endSunTime;
		//时区
		public String timeZone;
		//区域描述
		public String areaDesc;
		//区域索引
		public String areaIndex;
	}
	
//---------------------------------------------------
	
	public RequestData data = new RequestData();
	
	// override function
	@Override
	public boolean build() {
		Gson gson = new Gson();
		// timeZone is a String here, so Gson writes it quoted: setting "8" yields "timeZone":"8"
		// in the JSON.
		return super.buildSaasApi("device.time.TimeZoneConfigByWeek", gson.toJson(data), "1125600");
	}
	
	public static class ResponseData {
		//保留字
		public int _nouse;
	}
	
//---------------------------------------------------
	
	// for response
	public static class Response extends SaasApiResponse {
		
		// receive message
		@Override
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		
		public ResponseData data;
	}
	
	// override function
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
