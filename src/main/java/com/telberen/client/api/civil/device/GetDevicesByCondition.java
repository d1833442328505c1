package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 *               GetDevicesByCondition
 *
 *1、     根据条件查询用户的设备。
2、     参数说明：
请求参数：
	deviceNameOrCode String

返回参数：
devices  数组
channels 数组（该函数只会填充匹配给定的deviceNameOrCode的通道）
name   String
deviceId   String
ownerUsername String
ownerNickname String
ownerUserIcon String
version       String
deviceModel String
deviceCatalog String
channelOnline Boolean
publicToken   String
functions     bitset 其中bit33=0表示内用，bit34=0表示外用
status        Int
sdcardState   Int
channelAbility String
csStatus      int  1 表示已申请CS（通话）服务 0 表示没有申请CS服务
alarmStatus   Int nvr设置的移动检测报警状态 0 射频供电设备则为报警状态,1 撤防状态 2 防区模式 3 全天模式 4 未申请（需要去申请）
remindStatus  int persistent提示状态 0 通知栏，1 悬浮窗，2 不提示

3、     注意事项：
分享判定方式：
beSharedFrom返回true，则表示设备是我被分享，单纯作为客户端使用
beSharedTo返回true，则表示设备是我分享，我是服务端
否则，为我拥有
baseline此字段只在主摄像机或ipc使用，表示设备支持的画质：
0：表示不支持标清，不支持全景 
1：表示支持标清，不支持全景
2：表示不支持标清，支持全景
3：表示支持标清，且支持全景


 * 
 */
public class GetDevicesByCondition extends CivilApiRequest {
	
	/**
	 * Serialized by field name when build() runs.
	 */
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetDevicesByCondition", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetDevicesByCondition.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetDevicesByCondition.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetDevicesByCondition.ResponseData.class);
				// If the JSON cannot be parsed, data remains null and only a stack trace is
				// printed.
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		/**
		 * Single search term matched against device name or code.
		 */
		public String deviceNameOrCode;
	}
	
	public static class ResponseData{
		
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();
		
		public static class DevicesElement {
			/**
			 * Per the header, only channels matching the search term are filled in, not every
			 * channel of the device.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public String deviceId;
            public String deviceCatalog;
            public String name;
            public String deviceModel;
            public int status;
            public String logoUrl;
            public String version;
            public String ownerUsername;
            public String ownerNickname;
            public String ownerUserIcon;
            /**
             * When beSharedTo and beSharedFrom are both false, the device is owned by the current
             * user.
             */
            public boolean beSharedTo;
            public boolean beSharedFrom;
            public boolean canBeUpgrade;
            public String dms;
            public String panoUrl;
            public boolean online;
            /**
             * Kept as a String; the header lists values 0 to 3 combining standard-definition and
             * panorama support.
             */
            public String baseline;
            public String ability;
			
			public static class ChannelsElement {
				/**
				 * A bitset carried as a String; per the header, bit 33 and bit 34 encode internal
				 * versus external use, so parse it to a wide enough type before testing bits.
				 */
				public String functions;
                public int channelId;
                public String channelPicUrl;
                public String channelName;
                public int sdcardState;
                public String channelAbility;
                public boolean channelOnline;
                /**
                 * Per the header, 0 to 4 cover alarm state, disarmed, zone mode, all-day mode and
                 * not applied.
                 */
                public int alarmStatus;
                public long publicExpire;
                public String publicToken;
                public boolean channelBeSharedTo;
                public long shareTime;
                /**
                 * Per the header: 0 notification bar, 1 floating window, 2 no prompt.
                 */
                public int remindStatus;
                /**
                 * 1 means the call service has been applied for, 0 means it has not.
                 */
                public int csStatus;
			}
		}
	}
}
