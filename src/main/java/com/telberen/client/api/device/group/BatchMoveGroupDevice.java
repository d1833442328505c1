/*
 * Sends "device.group.BatchMoveGroupDevice" with one destination group id and a list of source
 * groups. Each source group lists its channels by channel id, device id and belong value. build()
 * serializes data with Gson and hands it to buildSaasApi, and createResponse() gives a Response
 * that parses the reply into ResponseData.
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

public class BatchMoveGroupDevice extends SaasApiRequest {
	public static class RequestData{
		public static class ListElement{
			public static class ChannelListElement{
				/**
				 * An int, so it is always sent, and an unset value goes out as 0.
				 */
				public int belong;
				public String channelId;
				public String deviceId;
			}
			public long groupId;
			/**
			 * Each entry starts with its own empty list, so an entry without channels serializes
			 * as "channelList":[].
			 */
			public List<ChannelListElement> channelList=new ArrayList<ChannelListElement>() ;
		}
		/**
		 * This sits at the top level of the JSON next to list, unlike the per-entry groupId; left
		 * unset it is sent as 0.
		 */
		public long destGroupId;
		public List<ListElement> list=new ArrayList<ListElement>() ;
	}
	public static class ResponseData{
		public int _nouse;
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try{
				// A JsonParseException is printed and swallowed, leaving data null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public BatchMoveGroupDevice() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.group.BatchMoveGroupDevice", dataJson, "1007205");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
