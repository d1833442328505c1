package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Renames a ZB sub-device. The channel, device and ZB ids pick the target, and zbDeviceName
 * carries the new name. build sends data as JSON, and the reply holds nothing beyond the
 * placeholder field.
 */
public class RenameZBDevice extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new RenameZBDevice.Response();
	}

	@Override
	public boolean build() {
		// Gson writes every id that is set along with the new name. Any field left null is omitted
		// rather than sent as null.
		return buildCivilApi("civil.zb.RenameZBDevice", new Gson().toJson(data));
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
	 	public String zbDeviceId; // ZB子设备id 
	 	public String zbDeviceName; // ZB子设备名称 
 	}

	public static class ResponseData {
	 	public int _nouse;
 	}
}
