/*
 * Wraps civil.device.GetBeSharedAuthDeviceList, which takes no real input. build() serializes a
 * RequestData holding only an int, and the Response's parseData maps the JSONObject onto a devices
 * list whose elements each nest a channels list. A parse failure is printed rather than thrown and
 * leaves data null on a new Response.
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

public class GetBeSharedAuthDeviceList extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetBeSharedAuthDeviceList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData
	{
		/**
		 * An int is never null, so Gson always writes it and the body is {"_nouse":0} unless it is
		 * set.
		 */
		public int _nouse;
	}
	
	public static class Response extends CivilApiResponse
	{
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
			
			Gson gson = new Gson();

			try{
				this.data = gson.fromJson(data.toString(), ResponseData.class);
				
			}catch( JsonParseException e ){

				e.printStackTrace( );
			}
		}
	}
	
	public static class ResponseData
	{
		/**
		 * Pre-filled with an empty list, so a reply without a devices key gives an empty list, not
		 * null; an explicit JSON null still yields null.
		 */
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();

		public static class DevicesElement
		{
			public String ability;
			public String baseline;
			public String brand;
			public boolean canBeUpgrade;
			public String deviceCatalog;
			public String deviceId;
			public String deviceModel;
			public String deviceUsername;
			public String devicePassword;
			public String name;
			public String version;
			public boolean online;
			public String ownerNickname;
			public String ownerUserIcon;
			public String ownerUsername;
			/**
			 * Absent numeric keys keep Java's default 0, so a missing value and a real 0 look the
			 * same from here.
			 */
			public int shareState;
			public int status;
			public int encryptMode;
			public int channelNum;
			public int paasFlag;
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

			public static class ChannelsElement
			{
				public String channelAbility;
				public int channelId;
				public String channelName;
				public String channelPicUrl;
				public String functions;
				public int remindStatus;
				public int sdcardState;
				public boolean channelOnline;
				public int csType;
				public int csStatus;
			}
		}
	}
}
