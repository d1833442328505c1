/*
 * Same request and parse path as GetAuthUserList, but under civil.device.GetAuthUserListPlus.
 * build() serializes the two id strings with Gson, and the Response from createResponse() maps the
 * JSONObject given to parseData onto ResponseData.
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

public class GetAuthUserListPlus extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetAuthUserListPlus", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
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
				// this.data is needed because the parameter named data hides the field. On
				// JsonParseException the trace is printed and the field is left unchanged.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
				
			}catch( JsonParseException e ){

				e.printStackTrace( );
			}
		}
	}
	
	public static class ResponseData
	{
		public int allowShareCount;
		public int leftShareCount;
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();

		public static class ShareInfosElement
		{
			public String functions;
			public String nickname;
			public String phoneNumber;
			public String userIcon;
			/**
			 * The one field this element adds over GetAuthUserList's ShareInfosElement.
			 */
			public String userId;
			public String username;
		}
	}
}
