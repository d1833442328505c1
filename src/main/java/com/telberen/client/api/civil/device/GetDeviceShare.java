/*
 * Maps civil.device.GetDeviceShare. build() serializes channelId and deviceId with Gson, and the
 * Response's parseData maps the JSONObject onto ResponseData: an owner string, three int counts
 * and a shareInfos list whose entries each hold a friendInfo object.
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

public class GetDeviceShare extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetDeviceShare", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData
	{
		/**
		 * Both ids are strings; null ones are left out of the JSON.
		 */
		public String channelId;
		public String deviceId;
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
		public String owner;
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		public int allowShareCount;
		public int leftShareCount;
		public int defaultNum;

		public static class ShareInfosElement
		{
			/**
			 * Pre-built, so friendInfo is non-null when the key is absent, with alias then null.
			 */
			public FriendInfo friendInfo = new FriendInfo();
			public String userIcon;
			public String username;
			/**
			 * A long, so a value past the int limit of 2,147,483,647 still parses.
			 */
			public long shareTime;
			public String nickname;
			public String functions;
			public String email;
			public String phoneNumber;

			public static class FriendInfo
			{
				public String alias;
			}
		}
	}

}
