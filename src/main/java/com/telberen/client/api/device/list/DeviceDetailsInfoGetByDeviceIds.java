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
public class DeviceDetailsInfoGetByDeviceIds extends SaasApiRequest {
	/**
	 * Gson serializes this object as the request body.
	 */
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		// The same numeric string as DeviceDetailsInfoGetByDeviceId, but a different operation
		// name; both go to buildSaasApi as is.
		return buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceIds",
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
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		
		 public static class DeviceListElement{
			 public List<AplistElement> aplist = new ArrayList<AplistElement>();
			 public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			 /**
			  * The device-level ElectricState, WifiState and NetworkSignal are declared at the
			  * bottom of this class; the initializers keep them non-null.
			  */
			 public ElectricState electricState = new ElectricState();
			 public WifiState wifiState = new WifiState();
			 public NetworkSignal networkSignal = new NetworkSignal();
			 public String ability;//	String 设备能力集
			 public String accessType;//	String 接入方式 0：P2P,   1：平台
			 public String alarmInChannels;//	String 报警输入通道数, 默认0
			 public String alarmOutChannels;//	String 报警输出通道数, 默认0
			 public String brand;//	String 盒子品牌
			 public String canBeUpgrade;//	String 是否可以升级
			 public String catalog;//	String 类型：设备，通道
			 public String channelNum;//	String 通道数
			 public String deviceId;//	String 设备ID
			 /**
			  * Used by the app to decide whether an upgrade is possible, so keep it as the raw
			  * model string.
			  */
			 public String deviceModel;//	String 盒子型号：APP用于判断是否能升级
			 public String deviceModelName;//	String 设备型号名称
			 /**
			  * The credential used to log in to the IPC; keep it out of logs.
			  */
			 public String devicePassword;//	String 设备登录IPC的密码
			 public String deviceUsername;//	String 设备登录IPC的用户名
			 public String encryptMode;//	String 加密方式, 0:全流程；1:传输流程
			 public String httpPort;//	String Http端口号
			 public String imei;//	String IMEI号
			 /**
			  * Empty while the gateway is online, so an empty value is not an error.
			  */
			 public String lastOffLineTime;//	String 网关最后离线时间，当前为在线状态 此字段空
			 public String lockState;//	String 手机锁状态
			 public String name;//	String 设备名称
			 public String networkAccessType;//	String 1：WIFI 2：LTE
			 public String port;//	String 网络设置：端口
			 public String privateMediaPort;//	String 实际媒体传输的端口
			 public String rtspPort;//	String 网络设置：RTSP端口
			 public String sceneMode;//	String 场景模式：0：正常模式 1：星月模式
			 public String sdcardStatus;//	String SD卡状态
			 public String shareFunctions;//	String 分享能力集
			 public String shareStatus;//	分享状态
			 public String shareToOthers;//	String 是否可以共享给其他人
			 public String status;//	String 在线状态 1：在线 2：离线
			 public String tlsEnable;//	String 加密传输功能是否可用
			 public String tlsPrivatePort;//	String 加密传输端口
			 public String version;//	String 版本号
			 
			 public static class AplistElement {
				 /**
				  * Pre-built, so apState stays non-null when the key is missing.
				  */
				 public ApState apState = new ApState();
				 public String apId;//	String AP id
				 public String apName;//	String AP 名称
				 /**
				  * "0" and "1" both mean online; only "2" means disconnected.
				  */
				 public String apStatus;//	String AP状态：0或者1：在线，2：断线
				 public String ioType;//	String AP类型：0：AP，1：IPC
				 public String apType;//	String AP设备类型，0：有源，1：无源；默认1
				 /**
				  * The note gives "1" two meanings, so do not use it to tell in use from Master.
				  */
				 public String apEnable;//	String AP是否可用：1-使用中，0-放弃Master状态，1-Master状态；默认0；
				 public String shareStatus;//	分享状态
				 public String apModel;//	String AP型号
				  public String apVersion;//	String AP设备版本号
				  public String apCapacity;//	String AP存储容量
				  public String canBeUpgrade;//	String 是否可以升级
				  public String shareFunctions;//	String 分享能力集
				  public String shareToOthers;//	String 是否可以共享给其他人
				  
				  public static class ApState{
					  public String electric;//	电量(单位：v)
					  public String doormagnetic;//	门磁状态 0:关门 1:开门
					  public String sigIntensity;//	信号强度
				  }

			 }
			 
			 public static class ChannelsElement {
					/**
					 * These refer to the channel's own nested ElectricState and WifiState, which
					 * shadow the device-level classes of the same name.
					 */
					public ElectricState electricState = new ElectricState();
					public WifiState wifiState = new WifiState();

					public String channelId;//	String 通道ID
					public String channelName;//	String 通道名称
					public String remindStatus;//	遗忘提醒 0：提醒  1：不提醒
					public String shareStatus;//	分享状态
				    public String picUrl;//	String 图片地址
				    public String shareFunctions;//	String 分享能力集
				    public String shareToOthers;//	String 是否可以共享给其他人
				   public String canBeUpgrade;//	String 是否可以升级
				   public String picType;//	String 图片类型
				    public String lastOffLineTime;//	String 最后离线时间
				   public String ability;//	String 通道能力集
				   /**
				    * Channels use four status codes, unlike the two codes at device level.
				    */
				   public String status;//	String 在线状态 1：在线 2：被共享 3：被共享且在线 4.离线
				   public String storageStrategyExpireTime;//	String 服务期限
				   public String storageStrategyStatus;//	String 存储策略状态
				  public String cameraStatus;//	开关机状态 1：是 2：否
				  /**
				   * Codes run from "1" to "3" as listed; any other value is not described.
				   */
				  public String channelCode;//	String 通道类型：1：图像上报接入2：门磁状态上报接入3：未准备

					 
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

			public static class NetworkSignal {
				public String type;
				/**
				 * Three levels from "1" poor to "3" good, whereas WifiState uses "0" for good and
				 * "1" for poor.
				 */
				public String sigStrength;//	信号强度: 1:信号差、2:信号中、3：信号佳
				public String intensity;//	信号强度dbm
			}
			 
			public static class WifiState {
				public String linkEnable;//	联网状态: 0:未联网 1:联网
				/**
				 * The scale is reversed from NetworkSignal: "0" means good here.
				 */
				public String sigStrength;//	信号强度: 0:信号好 1:信号差
				public String intensity;//	强度: 单位为：dbm
				public String ssId;
			}
			
			public static class ElectricState {
				public String type;//	类型: 0:主电源、1:锂电量、2:碱电量
				/**
				 * In hundredths of a volt, so "1200" means 12.00 V. The battery fields below are
				 * percentages.
				 */
				public String electric;//	主电源电量: 单位为：0.01V
				public String alkElec;//	碱电量: 单位为：百分比
				public String litElec;//	锂电量: 单位为：百分比
			}
			 
		} 
	}

	public static class RequestData {
		 /**
		  * Each entry pairs a device id with the AP and channel ids to fetch; the lists start
		  * empty.
		  */
		 public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		 
		 public static class DeviceListElement  {
			 public List<String> apList = new ArrayList<String>();	//List<AP下联设备> apList
			 public List<String> channelList = new ArrayList<String>();	//List<通道描述> channelList
			 public String deviceId;	//String 设备ID
		}
	}
}
