/*
 * Fetches, in one call, online status for a list of devices and for each of their channels. Device
 * IDs are added to data.deviceIds, and build() turns data into JSON with Gson and passes it to
 * buildSaasApi with the method name and a fixed numeric string. The Response from createResponse()
 * fills ResponseData in parseData.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 批量获取多个盒子和盒子ID的状态 **/
public class DeviceBasicStatusGetForOpenPlatform extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("device.list.DeviceBasicStatusGetForOpenPlatform",
				new Gson().toJson(data), "1136957");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				// If Gson throws JsonParseException the trace is printed and data is not assigned;
				// other runtime exceptions pass to the caller.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();
		
		public static class DevicesElement {
			 public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();	//List<通道状态>
			 public String deviceId;	//String 设备ID
			 public String status;	//String 设备状态，1：在线，2：离线
			 
			 public static class ChannelsElement {
				 public String channelId;
				 public String channelName;
				 public String status;			//string 通道状态，1：在线，2：离线
			 }
		}  
	}

	public static class RequestData {
		public List<String> deviceIds = new ArrayList<String>();// 要获取的设备ID列表
	}

}
