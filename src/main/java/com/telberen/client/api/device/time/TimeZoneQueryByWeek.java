/*
 * Builds a SaaS API request naming one device and decodes its region time settings:
 * daylight-saving start and end, time zone, area description and area index. build() serializes
 * data with Gson for buildSaasApi. The Response from createResponse() maps the reply JSON into
 * ResponseData.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * [se.time]查询配置(周报)
 */
public class TimeZoneQueryByWeek extends SaasApiRequest {

	public static class RequestData {
		//设备id
		public String deviceId;
	}
	
//---------------------------------------------------
	
	public RequestData data = new RequestData();
	
	// override function
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi("device.time.TimeZoneQueryByWeek", gson.toJson(data), "1125600");
	}
	
	public static class ResponseData {
		//本区域夏令时起始时间
		public String beginSunTime;
		//本区域夏令时结束时间
		public String endSunTime;
		//时区
		public int timeZone;
		//区域描述
		public String areaDesc;
		//区域索引
		public String areaIndex;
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
