/*
 * Looks up basic information for a caller-given set of device IDs, such as access type, online
 * status, ports, version and upgrade flag. The IDs go into data.deviceIds; build() serializes data
 * with Gson and passes it to buildSaasApi with the method name and a fixed numeric string.
 * createResponse() returns a Response whose parseData decodes the reply into ResponseData, leaving
 * data unchanged and printing a stack trace if Gson rejects it.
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
 * 获取用户盒子列表 
 **/
public class DeviceBasicInfoGetForOpenPlatform extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("device.list.DeviceBasicInfoGetForOpenPlatform",
				new Gson().toJson(data), "1046662");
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
			 public String accessType;	//String 接入方式 0：P2P,   1：平台
			 public String deviceId;	//String 设备ID
			 public String name;	//String 设备名称
			 public String status;	//String 在线状态 1：在线 2：离线
			 public String port;	//String 网络设置：端口
			 public String rtspPort;	//String 网络设置：RTSP端口
			 public String version;	//String 版本号
			 public boolean canBeUpgrade;
			 public int channelNum;	//通道数
			 public String deviceModel;	//盒子型号
		} 
	}

	public static class RequestData {
		/**
		 * Sent as an empty JSON array when no ID is added.
		 */
		public List<String> deviceIds = new ArrayList<String>();// 要获取的设备ID列表
	}

}
