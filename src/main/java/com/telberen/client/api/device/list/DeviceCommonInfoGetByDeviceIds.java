/*
 * Fetches common information for chosen devices and returns full device records with nested AP and
 * channel lists. The request holds one DeviceListElement per device, each carrying the device ID
 * plus lists of AP and channel ID strings; the reply's class of the same name holds full objects
 * instead. build() serializes data with Gson and calls buildSaasApi with the method name and a
 * fixed numeric string. parseData in the Response from createResponse() then decodes the reply
 * into ResponseData.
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
 * 根据设备ID获取设备ID的普通信息 
 **/
public class DeviceCommonInfoGetByDeviceIds extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("device.list.DeviceCommonInfoGetByDeviceIds",
				new Gson().toJson(data), "1202268");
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
				// Only JsonParseException is caught: the trace is printed and data keeps its
				// previous value, null on a new Response.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		 /**
		  * Each element here is a separate class from RequestData.DeviceListElement despite the
		  * shared name, so edits to one do not affect the other.
		  */
		 public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		 
		 public static class DeviceListElement {
			 public List<AplistElement> aplist= new ArrayList<AplistElement>();	//List<AP下联设备> aplist
			 public List<ChannelsElement> channels =new ArrayList<ChannelsElement>();	//List<通道描述> channels
			 public String ability;	//String 设备能力集
			 public String accessType;	//String 接入方式 0：P2P,   1：平台
			 public String alarmInChannels;	//String 报警输入通道数, 默认0
			 public String alarmOutChannels;	//String 报警输出通道数, 默认0
			 public String brand;	//String 盒子品牌
			 public String catalog;	//String 类型：设备，通道
			 /**
			  * Channel count arrives as a String, so callers must parse it before doing
			  * arithmetic.
			  */
			 public String channelNum;	//String 通道数
			 public String deviceId;	//String 设备ID
			 public String deviceModel;	//String 设备型号
			 public String deviceModelName;	//String 设备型号名称
			 public String ownerId;	//String 设备所属人
			 public String deviceUsername;	//String 设备用户名
			 public String devicePassword;	//String 设备密码
			 public String encryptMode;	//String 加密方式, 0:全流程；1:传输流程
			 public String httpPort;	//String Http端口号
			 public String name;	//String 设备名称
			 public String port;	//String 网络设置：端口
			 public String rtspPort;	//String 网络设置：RTSP端口
			 public String status;	//String 在线状态 1：在线 2：离线
			 public String tlsPrivatePort;	//String 加密传输端口
			 public String version;	//String 版本号
			 
			 public static class AplistElement {
				 public String apModel;
				 public String apStatus;
				 public String shareFunctions;
				 public String apCapacity;
				 public String apId;
				 public String ioType;
				 public String apType;
				 public String apEnable;
				 public String shareStatus;
				 public String apName;
				 public String apVersion;
			 }
			 
			 public static class ChannelsElement {
				 public String channelName;	//String 通道名称
				 public String remindStatus;
				 public String shareStatus;	//分享状态
				 public String channelId;
				 public String ability;
				 public String deviceId;
				 public String picType;
				 public String storageStrategyStatus;
				 public String cameraStatus;
				 public String picUrl;
				 public String status;
				 public String shareFunctions;
			 }
		}  
	}

	public static class RequestData {
		 public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		 
		 public static class DeviceListElement  {
			 /**
			  * Empty lists are serialized as [] rather than dropped, so each device entry always
			  * sends apList and channelList keys.
			  */
			 public List<String> apList = new ArrayList<String>();	//List<AP下联设备> apList
			 public List<String> channelList = new ArrayList<String>();	//List<通道描述> channelList
			 public String deviceId;	//String 设备ID
		}
	}
}
