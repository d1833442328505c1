/*
 * Maps the civil.device.GetAuthUserList call. build() writes channelId and deviceId as Gson JSON,
 * and createResponse() yields a Response whose parseData fills ResponseData with two int counts
 * and a shareInfos list; Gson ignores JSON keys that have no matching field.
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

public class GetAuthUserList extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.device.GetAuthUserList", new Gson().toJson(data));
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
				// Gson reads text, so the JSONObject is reparsed from its toString(). A mismatched
				// value type raises JsonParseException, which is only printed, so data stays null
				// on a fresh Response.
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
			public String username;
		}
	}
}
