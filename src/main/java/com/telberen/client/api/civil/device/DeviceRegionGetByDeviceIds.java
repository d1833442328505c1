/*
 * Looks up the region of each listed device under civil.device.DeviceRegionGetByDeviceIds. build
 * serializes the id list with Gson for buildCivilApi. The Response from createResponse parses the
 * reply into deviceId and regionId pairs.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceRegionGetByDeviceIds extends CivilApiRequest {
	
	public static class RequestData{

		/**
		 * Starts empty, so without additions the request serializes as {"deviceIds":[]}. Ids are
		 * added to this list before build.
		 */
		public List<String> deviceIds = new ArrayList<String>();


	}
		

	public RequestData data = new RequestData();
		

	public static class ResponseData{

		public static class DevicesElement{
			public String deviceId;
			public String regionId;

		}
		

		/**
		 * Empty, not null, when the reply lacks a devices key. Pairs keep the reply's order, and
		 * nothing here indexes them by id.
		 */
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();

	}

	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonData) {
			
			Gson gson = new Gson();
			
			try {
				data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e) {		
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
	    String jsonData = gson.toJson(data);
		return buildCivilApi("civil.device.DeviceRegionGetByDeviceIds", jsonData);
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
