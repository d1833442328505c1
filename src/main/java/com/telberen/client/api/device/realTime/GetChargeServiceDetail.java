/*
 * Requests service detail records for a list of device and channel pairs, each with a list of type
 * strings, and decodes a reply that groups those records by device and channel. Callers add
 * DeviceListElement items to data.deviceList before build(), which serializes the whole tree with
 * Gson for buildSaasApi. The Response from createResponse() turns the reply JSON into the nested
 * ResponseData lists.
 */
package com.telberen.client.api.device.realTime;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * [se.realTime]设备的服务详细信息
 */
public class GetChargeServiceDetail extends SaasApiRequest {

	public static class RequestData {
		public static class DeviceListElement {
			//设备Id
			public String deviceId;
			//通道ID
			public String channelId;
			//计费类型数组
			public List<String> chargeTypes = new ArrayList<String>();
		}
		//设备列表
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
//---------------------------------------------------
	
	public RequestData data = new RequestData();
	
	// override function
	@Override
	public boolean build() {
		Gson gson = new Gson();
		// build() does not check the list, so an empty deviceList is still sent, as
		// "deviceList":[].
		return super.buildSaasApi("device.realTime.GetChargeServiceDetail", gson.toJson(data), "1211388");
	}
	
	public static class ResponseData {
		public static class DeviceListElement {
			//设备Id
			public String deviceId;
			//通道ID
			public String channelId;
			public static class ChargeDetailElement {
				//服务名称
				public String chargeName;
				//服务Id
				public String chargeId;
				//详细介绍
				public String chargeProfile;
				//配图URL
				public String picUrl;
				//有效期
				public String invalidTime;
				//0，免费；1，付费
				public String strategyType;
				//命令串
				public String chargeUrl;
				//服务状态
				public String strategyStatus;
				//服务类型
				public String chargeType;
			}
			//详细收费信息列表
			public List<ChargeDetailElement> chargeDetail = new ArrayList<ChargeDetailElement>();
		}
		//设备列表
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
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
