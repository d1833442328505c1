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
 * 根据设备ID获取设备的详细信息 
 **/
public class DeviceDetailsInfoGetByDeviceId extends SaasApiRequest {
	/**
	 * Gson writes this object as the request body.
	 */
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		// The operation name must match the server; the numeric string is passed to buildSaasApi
		// unchanged.
		return buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceId",
				new Gson().toJson(data), "1219603");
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
		/**
		 * A list, even though the request carries a single deviceId.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		
		 public static class DeviceListElement {
			 public List<AplistElement> aplist = new ArrayList<AplistElement>();	//ApDetailsV2
			 public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();	//ChannelV2
			 /**
			  * Pre-built so that a response without this object still gives a non-null holder with
			  * null fields.
			  */
			 public ElectricState electricState = new ElectricState();
			 public WifiState wifiState = new WifiState();
			 public NetworkSignal networkSignal = new NetworkSignal();
			 
			 public String ability;	//String 设备能力集
			 public String accessType;	//String 接入方式 0：P2P,   1：平台
			 public String alarmInChannels;	//String 报警输入通道数, 默认0
			 public String alarmOutChannels;	//String 报警输出通道数, 默认0
			 public String brand;	//String 盒子品牌
			 public String canBeUpgrade;	//String 是否可以升级
			 public String catalog;	//String 类型：设备，通道
			 public String channelNum;	//String 通道数
			 public String deviceId;	//String 设备ID
			 public String deviceModel;	//String 设备型号
			 public String deviceModelName;	//String 设备型号名称
			 /**
			  * The device password as sent by the server; keep it out of logs and toString output.
			  */
			 public String devicePassword;	//String 设备密码
			 public String deviceUsername;	//String 用户名
			 public String encryptMode;	//String 加密方式, 0:全流程；1:传输流程
			 public String httpPort;	//String Http端口号
			 public String imei;	//String 手机IMEI号
			 public String lastOffLineTime;	//String 最后离线时间
			 public String lockState;	//String 手机锁状态
			 public String name;	//String 设备名称
			 /**
			  * Per the server contract this key is omitted for an offline device, so it stays
			  * null.
			  */
			 public String networkAccessType;	//String 网络接入类型，1：WIFI 2：LTE；不在线则不显示改字段
			 public String port;	//String 网络设置：端口
			 public String privateMediaPort;	//String 实际媒体传输的端口
			 public String rtspPort;	//String 网络设置：RTSP端口
			 public String sceneMode;	//String 场景模式：0：正常模式 1：星月模式
			 public String sdcardStatus;	//String SD卡状态
			 public String shareFunctions;	//String 分享能力集
			 public String shareStatus;	//分享状态
			 public String shareToOthers;	//String 是否可以共享给其他人0：不可以 1：可以
			 public String status;	//String 在线状态 1：在线 2：离线
			 public String tlsEnable;	//String 加密传输功能是否可用
			 public String tlsPrivatePort;	//String 加密传输端口
			 public String version;	//String 版本号
			 
			 public static class ElectricState {
				/**
				 * This nested type is separate from ChannelsElement.ElectricState; Gson fills
				 * whichever the JSON path leads to.
				 */
				public String type;
				public String electric;
				public String alkElec;
				public String litElec;
			 }
			 
			 public static class WifiState {
				public String linkEnable;
				public String sigStrength;
				public String intensity;
				public String ssId;
			 }
			 
			 public static class NetworkSignal {
				public String type;
				public String sigStrength;
				public String intensity;
			 }
			 
			 public static class ChannelsElement {
				 /**
				  * Channel-level state uses the nested ElectricState and WifiState declared below,
				  * not the device-level ones.
				  */
				 public ElectricState electricState= new ElectricState();
				 public WifiState wifiState = new WifiState();
				 public String ability;	//String 设备能力集
				 public String cameraStatus;	//开关机状态 1：是 2：否
				 public String canBeUpgrade;	//String 是否可以升级
				 public String channelId;	//String 通道ID
				 public String channelName;	//String 通道名称
				 public String lastOffLineTime;	//String 最后离线时间
				 public String picType;	//String 图片类型
				 public String picUrl;	//String 图片地址
				 public String remindStatus;	//String 遗忘提醒 0：提醒  1：不提醒
				 public String shareFunctions;	//String 分享属性
				 public String shareStatus;	//分享状态
				 public String shareToOthers;	//String 是否可以共享给其他人
				 /**
				  * Unlike the device status, channels use four codes: "1" online, "2" shared, "3"
				  * shared and online, "4" offline.
				  */
				 public String status;	//String 在线状态 1：在线 2：被共享 3：被共享且在线 4.离线
				 public String channelCode;	//String 通道类型
				 public String storageStrategyExpireTime;	//服务期限
				 public String storageStrategyStatus;	//String 存储策略状态

				 /**
				  * Same fields as the device-level ElectricState but a distinct class, so values
				  * are not interchangeable by type.
				  */
				 public static class ElectricState {
					public String type;
					public String electric;
					public String alkElec;
					public String litElec;
				 }

				 public static class WifiState {
					public String linkEnable;
					public String sigStrength;
					public String intensity;
					public String ssId;
				 }
			}
			 
			 public static class AplistElement {
				 /**
				  * Pre-built, so apState is non-null even when the response omits it.
				  */
				 public ApState apState = new ApState();
				 public String apCapacity;	//String AP存储容量
				 /**
				  * The existing note lists "1" for two meanings; do not rely on it to tell in use
				  * from Master.
				  */
				 public String apEnable;	//String AP是否可用：1-使用中，0-放弃Master状态，1-Master状态；默认0；
				 public String apId;	//String AP id
				 public String apModel;	//String AP型号
				 public String apName;	//String AP 名称
				 /**
				  * Both "0" and "1" mean online; only "2" means disconnected.
				  */
				 public String apStatus;	//String AP状态：0或者1：在线，2：断线
				 public String apType;	//String AP设备类型，0：有源，1：无源；默认1
				 public String apVersion;	//String AP设备版本号
				 public String canBeUpgrade;	//String 是否可以升级
				 public String ioType;	//String AP类型：0：AP，1：IPC
				 public String shareFunctions;	//String 分享能力集
				 public String shareStatus;	//分享状态
				 public String shareToOthers;	//String 是否可以共享给其他人
				 
				 public static class ApState {
					public String electric;	//电量(单位：v)
					public String doormagnetic;	//门磁状态 0:关门 1:开门
					public String sigIntensity;	//信号强度
					
				 }
			}
		} 
	}

	public static class RequestData {
		/**
		 * The only input; Gson omits it when null, leaving the server without an id.
		 */
		public String deviceId;	//String 设备ID 
	}
}
