/*
 * Asks the SaaS API for a page of devices in a bind relation, returning only the IDs of each
 * device, its APs and its channels. build() serializes the RequestData with Gson and hands it to
 * buildSaasApi with the method name and a fixed numeric string. Response.parseData later maps the
 * JSON reply into ResponseData.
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

/**
 * 获取设备列表（分页） 
 **/
public class DeviceBasicListPageGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	@Override
	public boolean build() {
		return buildSaasApi("device.list.DeviceBasicListPageGet",
				new Gson().toJson(data), "1048798");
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
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData  {
		 public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		 
		 public static class DeviceListElement {
			 public List<AplistElement> aplist= new ArrayList<AplistElement>();	//List<AP下联设备>
			 public List<ChannelsElement> channels= new ArrayList<ChannelsElement>();	//List<通道描述> channels
			 public String deviceId;	//String 设备ID
			 public long bindId;	//绑定ID
			 
			 public static class AplistElement {
				 public String apId;
			 }
			 
			 public static class ChannelsElement {
				 public String channelId;
			 }
		} 
	}

	public static class RequestData {
		public long bindId;	//绑定ID
		public int limit;// 每页大小
		/**
		 * Gson omits null fields, so leaving needApInfo or type unset sends neither key, whereas
		 * bindId and limit are always sent, as 0 if untouched.
		 */
		public String needApInfo;	//String 是否需要获取APInfo, 1获取,0不获取
		public String type;	//String 返回的通道类型, 1获取所有接入方式的通道, 0获取平台设备的通道
	}

}
