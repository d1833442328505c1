/*
 * Retrieves storage service status for devices under a bind relation, down to each channel's
 * storage strategy state and expiry time. Callers set bindId and limit on data; build() serializes
 * that object with Gson and gives it, with the method name and a fixed numeric string, to
 * buildSaasApi, returning its boolean. parseData in Response then maps the reply onto
 * ResponseData.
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
 * 获得绑定关系下面的设备的存储服务判断信息 
 **/
public class BindDeviceStorageStrategyInfoListGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("device.list.BindDeviceStorageStrategyInfoListGet",
				new Gson().toJson(data), "1008679");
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

	public static class ResponseData {
		 public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		
		 public static class DeviceListElement {
			 public String ability;	//String 设备能力集
			 /**
			  * An int, so a reply lacking this key leaves 0 rather than null.
			  */
			 public int channelNum;	//通道数
			 public String deviceId;	//String 设备ID
			 public String deviceModel;	//String 设备型号
			 public String deviceName;	//String 设备别名
			 public String status;	//String 1:在线 2：离线
			 public String accessType;	//	String 接入方式 0：P2P,   1：平台
			 public long bindId;	//Long	绑定关系
			 public List<ChannelListElement> channelList= new ArrayList<ChannelListElement>();
			public static class ChannelListElement{
				 public String channelId;	//String 通道ID
				 public String channelName;	//String 通道名称
				 public String status;	//String 云存储状态(是否在付费时间内)  0：未到期  1：即将到期  2：已到期
				 public String storageStrategyStatus;	//String 存储策略状态
				 public String storageStrategyExpireTime;	//String 服务期限  
			 }
		} 
	}

	public static class RequestData {
		public long bindId;
		/**
		 * Both fields are primitives, so Gson always sends them; left unset they go out as 0.
		 */
		public int limit;// 每页大小
	}
	
}
