/*
 * Sends a civil.zb.AddZBDevice call. build turns the public data field into JSON with Gson and
 * passes it, with the method name, to buildCivilApi. createResponse supplies a Response whose
 * parseData maps the reply's JSON object onto ResponseData. Fill data before calling build,
 * because the JSON is taken at that moment.
 */
package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class AddZBDevice extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new AddZBDevice.Response();
	}

	@Override
	public boolean build() {
		// Gson leaves out null fields, so an unset zbDeviceName is absent from the body rather
		// than sent as null.
		return buildCivilApi("civil.zb.AddZBDevice", new Gson().toJson(data));
	}
	
	public static class Response extends CivilApiResponse {
		public ResponseData data;
	
	@Override
	public void parseData(JSONObject dataObj) {
		Gson gson = new Gson();
		try {
			// Keys missing from the reply keep Java defaults, so forceUpgrade and online read 0.
			// On a JsonParseException, data stays null.
			data = gson.fromJson(dataObj.toString(), ResponseData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	};
	
	}
	
	public static class RequestData {
	 	public String deviceId; //设备id
	 	public String zbDeviceId; //zb设备id
	 	public String zbDeviceName; //zb设备名称 
	}
	public static class ResponseData {
		public int forceUpgrade;
		public String channelId;
		public String deviceId;  
		public int online;  
		public String type; 
		public String model;
		public String zbDeviceId;
		public String zbDeviceName;
		public String status;  
	}
}
