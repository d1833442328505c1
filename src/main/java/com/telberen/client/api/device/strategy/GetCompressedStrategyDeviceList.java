/*
 * Builds a SaaS API request that takes no real parameters and decodes a list of devices, each with
 * device and channel IDs, a name and a thumbnail address. build() serializes the placeholder
 * RequestData with Gson for buildSaasApi. The Response from createResponse() maps the reply JSON
 * into ResponseData.devices.
 */
package com.telberen.client.api.device.strategy;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * [se.strategy]查询压缩策略设备列表
 */
public class GetCompressedStrategyDeviceList extends SaasApiRequest {

	public static class RequestData {
		//保留字
		public int _nouse;
	}
	
//---------------------------------------------------
	
	public RequestData data = new RequestData();
	
	// override function
	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi("device.strategy.GetCompressedStrategyDeviceList", gson.toJson(data), "849669");
	}
	
	public static class ResponseData {
		public static class DevicesElement {
			//设备id
			public String deviceId;
			//通道id
			public String channelId;
			//设备名称
			public String name;
			//缩略图地址
			public String thumbUrl;
		}
		//设备列表
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();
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
