/*
 * Fetches power-use statistics for devices with no real request parameters. The reply nests three
 * levels: devices, each holding channels, and each channel carrying ids, a name, a total and a
 * list of month values. Gson does both the request serialization and the reply mapping.
 */
package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetPowerConsumptionStatistics extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new GetPowerConsumptionStatistics.Response();
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.zb.GetPowerConsumptionStatistics", new Gson().toJson(data));
	}
	
	public static class Response extends CivilApiResponse {
		public ResponseData data;
	
	@Override
	public void parseData(JSONObject dataObj) {
		Gson gson = new Gson();
		try {
			data = gson.fromJson(dataObj.toString(), ResponseData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	};
	
	}

	public static class RequestData {
	 	/**
	 	 * The request has no real parameters, so this primitive placeholder always makes the body
	 	 * {"_nouse":0}.
	 	 */
	 	public int _nouse;
	}

	public static class ResponseData {
	 	/**
	 	 * Starts empty, so a reply without devices gives size 0 instead of null.
	 	 */
	 	public List<DevicesElement> devices = new ArrayList<DevicesElement>();
	 	public static class DevicesElement {
	 		public String deviceId; //网关id 
	 		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
	 		public static class ChannelsElement {
	 			public String channelId; //子设备id 
	 			public String zbDeviceId; //zb子设备id 
	 			public String name; //zb子设备名称 
	 			public double total; //使用电量 
	 			/**
	 			 * Keeps the month values in the order the reply lists them. An absent key leaves
	 			 * the list empty.
	 			 */
	 			public List<Double> month = new ArrayList<Double>();
	 		}
	 	}
	}

}
