/*
 * Lists the ZB sub-devices bound to the account. The request has no real parameters. Gson maps the
 * reply into zbDevices, one element per sub-device with channel, device and ZB ids, name, model,
 * type and status. The call pattern is the same as the other zb requests: fill data, call build,
 * then read Response.data after parseData.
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

public class GetZBDeviceList extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new GetZBDeviceList.Response();
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.zb.GetZBDeviceList", new Gson().toJson(data));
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
	 	public int _nouse;
	}

	public static class ResponseData {
	 	public List<ZbDevicesElement> zbDevices = new ArrayList<ZbDevicesElement>();
	 	public static class ZbDevicesElement {
	 		public String channelId; //子设备id 
	 		public String deviceId; //设备id 
	 		public String name; //子设备名称 
	 		public String model; //子设备型号 
	 		public String type; //子设备类型 
	 		public String zbDeviceId; //对应wifi设备的ZB子设备id 
	 		public String status; //在线状态 
	 		/**
	 		 * This is filled only from a JSON key named isOnline and is false when that key is
	 		 * absent. Nothing here derives it from status, so the two fields can disagree.
	 		 */
	 		public boolean isOnline;
 		}
	}

}
