/*
 * Sends a group id and a limit and reads back a list of groups. build() serializes both fields for
 * buildSaasApi as "device.group.DeviceGroupBasicListPageGet". The Response from createResponse()
 * parses the reply into groupList, where each group carries its id, name, parent group id and a
 * list of channels.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceGroupBasicListPageGet extends SaasApiRequest {
	public static class RequestData{
		public long groupId;
		/**
		 * Both fields are primitives, so an unset request sends {"groupId":0,"limit":0} rather
		 * than leaving them out.
		 */
		public int limit;

	}
	public static class ResponseData{
		public static class GroupListElement{
			public static class ChannelListElement{
				public int belong;
				public String channelId;
				public String deviceId;
			}
			public long groupId;
			public String groupName;
			public long parentGroupId;
			/**
			 * Gson creates each element through its constructor first, so a group without a
			 * "channelList" key still has an empty, non-null list.
			 */
			public List<ChannelListElement> channelList=new ArrayList<ChannelListElement>() ;
		}
		/**
		 * Likewise stays empty rather than null when the reply has no "groupList" key.
		 */
		public List<GroupListElement> groupList=new ArrayList<GroupListElement>() ;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try{
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// On a JsonParseException the trace is printed and data stays null.
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public DeviceGroupBasicListPageGet() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.group.DeviceGroupBasicListPageGet", dataJson, "1003964");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
