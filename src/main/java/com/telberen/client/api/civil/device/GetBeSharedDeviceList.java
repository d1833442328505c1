/*
 * Maps civil.device.GetBeSharedDeviceList. build() sends filter, need and sortType as Gson JSON,
 * and createResponse() supplies a Response whose parseData builds ResponseData. That is a devices
 * list where each device nests aplist entries with an upgradeInfo and channels entries with a
 * contentEncrypt; parse errors are printed rather than thrown.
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

public class GetBeSharedDeviceList extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetBeSharedDeviceList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData
	{
		/**
		 * With nothing set, need is null and omitted while the list and the int are always
		 * written, giving {"filter":[],"sortType":0}.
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
				// A JsonParseException, for example a non-numeric string where an int field such
				// as status is declared, discards the whole result rather than one field.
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
			public String baseline;
			public String ability;
			public String ownerUsername;
			public String deviceModel;
			public String deviceId;
			public String deviceCatalog;
			public String brand;
			public boolean canBeUpgrade;
			public String name;
			public int status;
			public String version;
			public int channelNum;
			public String logoUrl;
			public int encryptMode;
			public int paasFlag;
			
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
				 * Pre-built so that an entry without upgradeInfo still has an object, with all
				 * three strings null, instead of a null reference.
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
				public String channelName;
				public int channelId;
				public String channelAbility;
				public boolean channelOnline;
				/**
				 * Pre-built in the same way, so contentEncrypt is non-null unless the JSON sends
				 * it as null.
				 */
				public ContentEncrypt contentEncrypt = new ContentEncrypt();;
				public int alarmStatus;
				public String channelPicUrl;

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
