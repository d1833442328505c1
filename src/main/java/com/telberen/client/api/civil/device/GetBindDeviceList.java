/*
 * Maps civil.device.GetBindDeviceList. build() writes filter, need and sortType as Gson JSON under
 * that method name, and createResponse() supplies the Response whose parseData maps the JSONObject
 * onto a devices list. Each device nests aplist entries, each with an upgradeInfo, and channels
 * entries, each with a contentEncrypt; JSON keys with no matching field are dropped.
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

public class GetBindDeviceList extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetBindDeviceList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData
	{
		/**
		 * Defaults serialize as {"filter":[],"sortType":0}; need appears only once set.
		 */
		public List<String> filter = new ArrayList<String>();
		public String need;
		public int sortType;
	}
	
	public static class Response extends CivilApiResponse
	{
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
			
			Gson gson = new Gson();

			try{
				// On JsonParseException only the stack trace is printed, and data keeps its
				// previous value.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
				
			}catch( JsonParseException e ){

				e.printStackTrace( );
			}
		}
	}
	
	public static class ResponseData
	{
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();

		public static class DevicesElement
		{
			/**
			 * Both lists start empty, so a device lacking either key can be iterated without a
			 * null check.
			 */
			public List<AplistElement> aplist = new ArrayList<AplistElement>();
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public String ability;
			public String deviceUsername;
			public String deviceModel;
			public String deviceId;
			public String deviceCatalog;
			public String brand;
			public String devicePassword;
			public String name;
			public boolean online;
			public int status;
			public int encryptMode;
			public String version;
			/**
			 * Declared as String, so Gson accepts either a JSON string or a number here, reading 2
			 * as "2".
			 */
			public String beShareToState;
			public String beSharedTo;
			public boolean canBeUpgrade;
			public String logoUrl;
			public int channelNum;
			public int paasFlag;
			public String baseline;
			
			public static class AplistElement
			{
				public String apId;
				public String apName;
				public String apType;
				public boolean canBeUpgrade;
				public String apModel;
				public int apStatus;
				public String apVersion;
				public int apEnable;
				/**
				 * Pre-built, so an aplist entry without upgradeInfo gets an object whose three
				 * strings are null.
				 */
				public UpgradeInfo upgradeInfo = new UpgradeInfo();
				public int ioType;

				public static class UpgradeInfo
				{
					public String description;
					public String version;
					public String packageUrl;
				}
			}

			public static class ChannelsElement
			{
				public String channelAbility;
				public boolean channelOnline;
				public String channelBeShareToState;
				public String channelBeSharedTo;
				public ContentEncrypt contentEncrypt = new ContentEncrypt();;
				public int alarmStatus;
				/**
				 * A boolean, so an absent key reads as false.
				 */
				public boolean shareStatus;
				public int channelId;
				public int remindStatus;
				public int sdcardState;
				public String channelName;
				public String channelPicUrl;
				public int csType;
				public int csStatus;

				public static class ContentEncrypt
				{
					public String encryptMode;
					public String ruleVersion;
					public String keyMode;
				}
			}
		}
	}
}
