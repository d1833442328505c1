/*
 * Maps civil.device.GetDeviceList. build() serializes mode and filter with Gson, and
 * createResponse() supplies a Response whose parseData maps the JSONObject onto a devices list.
 * Each device nests channels, each with a contentEncrypt, and aplist entries, each with an
 * upgradeInfo; nested objects and lists start non-null, so absent keys leave them empty.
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

public class GetDeviceList extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetDeviceList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData
	{
		/**
		 * A null mode is omitted, so the default body is {"filter":[]}.
		 */
		public String mode;
		public List<String> filter = new ArrayList<String>();
	}
	
	public static class Response extends CivilApiResponse
	{
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
			
			Gson gson = new Gson();

			try{
				// The parameter hides the field, hence this.data. A mismatch such as a non-numeric
				// beShareToState raises JsonParseException, which is printed and discards the
				// whole parse.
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
			public List<AplistElement> aplist = new ArrayList<AplistElement>();
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public String ability;
			public String deviceModel;
			public String ownerId;
			public String deviceId;
			public String deviceCatalog;
			public String dms;
			public String mac;
			public String deviceUsername;
			public String devicePassword;
			public String name;
			public String updateTime;
			public String version;
			public String logoUrl;
			public int channelNum;
			public boolean online;
			public int paasFlag;
			/**
			 * Declared int here, so Gson reads a JSON number or a numeric string like "1" but
			 * fails the parse on any other string.
			 */
			public int beShareToState;
			public String baseline;
			public String panoUrl;
			public int shareState;
			public String ownerUserIcon;
			public String ownerNickname;
			public int encryptMode;
			public String brand;
			/**
			 * Booleans default to false when the key is missing.
			 */
			public boolean beSharedFrom;
			public String lastOffLineTime;
			public String ownerUsername;
			public int status;
			public boolean beSharedTo;
			public boolean canBeUpgrade;

			public static class ChannelsElement
			{
				public String channelAbility;
				public boolean channelOnline;
				public String channelPicUrl;
				public ContentEncrypt contentEncrypt = new ContentEncrypt();;
				public int alarmStatus;
				public int channelId;
				public int isCloseCamera;
				public int remindStatus;
				public String lastOffLineTime;
				public String functions;
				public int sdcardState;
				public int csStatus;
				public String channelName;
				public String publicToken;
				/**
				 * shareTime and publicExpire are long, so values above 2,147,483,647 fit.
				 */
				public long shareTime;
				public String csExpireTime;
				/**
				 * An int next to the boolean channelBeSharedTo below; absent keys give 0 and
				 * false.
				 */
				public int channelBeShareToState;
				public boolean channelBeSharedTo;
				public int csType;
				public long publicExpire;

				public static class ContentEncrypt
				{
					public String encryptMode;
					public String ruleVersion;
					public String keyMode;
				}
			}

			public static class AplistElement
			{
				/**
				 * Pre-built, so upgradeInfo is non-null unless the JSON sends null; its strings
				 * stay null when absent.
				 */
				public UpgradeInfo upgradeInfo = new UpgradeInfo();
				public boolean canBeUpgrade;
				public int apEnable;
				public String apId;
				public String apCapacity;
				public String apName;
				public String apType;
				public String apModel;
				public String apVersion;
				public int apStatus;
				public int ioType;

				public static class UpgradeInfo
				{
					public String description;
					public String version;
					public String packageUrl;
				}
			}
		}
	}
}
