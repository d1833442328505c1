/*
 * Maps civil.device.GetBeSharedList. build() sends type, username, filter and need as Gson JSON,
 * and the Response's parseData fills a devices list whose elements carry channel fields such as
 * channelId and channelName directly instead of a nested channels list.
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

public class GetBeSharedList extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetBeSharedList", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData
	{
		/**
		 * String fields left null are omitted by Gson, so an untouched request sends only
		 * "filter":[].
		 */
		public String type;
		public String username;
		public List<String> filter = new ArrayList<String>();
		public String need;
	}
	
	public static class Response extends CivilApiResponse
	{
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
			
			Gson gson = new Gson();

			try{
				// The JSONObject's toString() feeds Gson. A type mismatch is caught, printed and
				// swallowed, so data can still be null after this returns.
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
			 * Starts as an empty ContentEncrypt, so its fields can be read without a null check
			 * when the reply lacks the key.
			 */
			public ContentEncrypt contentEncrypt = new ContentEncrypt();;
			public String channelPicUrl;
			public String ability;
			public String channelName;
			public String deviceModel;
			public String deviceId;
			public String deviceCatalog;
			public String brand;
			public boolean canBeUpgrade;
			public String name;
			public int channelId;
			public int status;
			public String version;
			public boolean channelOnline;
			public int paasFlag;
			public String baseline;
			public String functions;

			public static class ContentEncrypt
			{
				public String encryptMode;
				public String ruleVersion;
				public String keyMode;
			}
		}
	}
}
