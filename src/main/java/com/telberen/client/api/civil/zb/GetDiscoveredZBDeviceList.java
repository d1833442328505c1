/*
 * Asks for the ZB devices discovered under a given device and subscribeID. build sends data as
 * JSON through buildCivilApi. parseData then fills a list with one element per discovered device,
 * and each element repeats the deviceId and subscribeID along with the device's own type, model,
 * id and name.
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

public class GetDiscoveredZBDeviceList extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new GetDiscoveredZBDeviceList.Response();
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.zb.GetDiscoveredZBDeviceList", new Gson().toJson(data));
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
	 	public String deviceId; //设备id 
	 	public String subscribeID; //wifi设备的ZB网关或者开关的subscribeID 
	}

	public static class ResponseData {
	 	/**
	 	 * Gson builds the object through its no-argument constructor, so this list starts empty.
	 	 * When the reply has no subscribeZBDevices key, it stays empty rather than becoming null.
	 	 * An explicit JSON null still sets it to null.
	 	 */
	 	public List<SubscribeZBDevicesElement> subscribeZBDevices = new ArrayList<SubscribeZBDevicesElement>();
	 	public static class SubscribeZBDevicesElement {
	 		public String deviceId; //设备id 
	 		public String subscribeID; //wifi设备的ZB网关或者开关的subscribeID 
	 		public String type; //zb设备类型 
	 		public String model; //zb设备型号 
	 		public String zbDeviceId; //zb设备的id 
	 		public String zbDeviceName; //zb设备的名称 
	 	}
	}

}
