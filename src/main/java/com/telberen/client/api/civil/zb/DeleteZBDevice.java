/*
 * Sends a civil.zb.DeleteZBDevice call built from the channel, device and ZB ids in data. It
 * follows the same build and parse path as the other zb requests: Gson writes data to JSON for
 * buildCivilApi, and parseData reads the reply back with Gson.
 */
package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DeleteZBDevice extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new DeleteZBDevice.Response();
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.zb.DeleteZBDevice", new Gson().toJson(data));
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
	 	public String channelId; //通道id 
	 	public String deviceId; //设备id 
	 	public String zbDeviceId; //zb设备的deviceId 
	}

	public static class ResponseData {
	 	/**
	 	 * This placeholder only gives Gson a class to fill. It stays 0 unless the reply holds a
	 	 * key named _nouse.
	 	 */
	 	public int _nouse;
	}
}
