/*
 * Sends a batched request as "device.group.BatchDeleteGroupDevice". data.list holds one entry per
 * group id, each with its own list of channel and device ids. build() serializes that nested tree
 * with Gson for buildSaasApi, and createResponse() returns a Response that parses the reply into
 * ResponseData.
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

public class BatchDeleteGroupDevice extends SaasApiRequest {
	public static class RequestData{
		/**
		 * The nested element types mirror the JSON shape, for example
		 * {"list":[{"groupId":5,"channelList":[{"channelId":"0","deviceId":"d1"}]}]}.
		 */
		public static class ListElement{
			public static class ChannelListElement{
				public String channelId;
				public String deviceId;
			}
			/**
			 * A primitive long, so an unset groupId is sent as 0 rather than left out.
			 */
			public long groupId;
			public List<ChannelListElement> channelList=new ArrayList<ChannelListElement>() ;
		}
		/**
		 * Starts empty, so a request with no entries is sent as {"list":[]}.
		 */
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
				// On a parse failure only the trace is printed, and data stays null.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }

	public RequestData data=new RequestData();

	public BatchDeleteGroupDevice() {
		
	}

	@Override
	public boolean build() {
		Gson gson = new Gson();
		String dataJson = gson.toJson(data);
		return buildSaasApi("device.group.BatchDeleteGroupDevice", dataJson, "1007205");
	}
	
	@Override
	public TelberenResponse createResponse(){
		return new Response();
	}

}
