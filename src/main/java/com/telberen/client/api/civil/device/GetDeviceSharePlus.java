/*
 * Maps civil.device.GetDeviceSharePlus with the same request fields and parse path as
 * GetDeviceShare. Its ResponseData has the share list and three counts but no owner string.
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

public class GetDeviceSharePlus extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetDeviceSharePlus", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData
	{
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
				// this.data names the field because the parameter shares its name. On
				// JsonParseException the trace is printed and the field is left as it was.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
				
			}catch( JsonParseException e ){

				e.printStackTrace( );
			}
		}
	}
	
	public static class ResponseData
	{
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		public int allowShareCount;
		public int leftShareCount;
		public int defaultNum;

		public static class ShareInfosElement
		{
			/**
			 * Starts as an empty FriendInfo, so alias can be read when the key is missing.
			 */
			public FriendInfo friendInfo = new FriendInfo();
			public String userIcon;
			public long shareTime;
			/**
			 * Entries carry userId but none of the username, email or phoneNumber fields that
			 * GetDeviceShare's entries hold.
			 */
			public String userId;
			public String nickname;
			public String functions;

			public static class FriendInfo
			{
				public String alias;
			}
		}
	}
}
