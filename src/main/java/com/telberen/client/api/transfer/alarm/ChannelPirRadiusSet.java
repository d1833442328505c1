/*
 * Writes radius and shapedEnable settings for one or more channels of a device, using the same
 * entry shape that ChannelPirRadiusGet reads back. Each ChannelsElement is added to
 * content.channels before build, which serializes the tree with Gson; the reply decodes into a
 * ResponseData holding one int field.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//http://domain:port/device/channels/pir/config	配置防区红外


public class ChannelPirRadiusSet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public boolean build(){
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.ChannelPirRadiusSet", 
				gson.toJson(data),
				"983004");
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {	
		public final String url = "/device/channels/pir/config";
		public String deviceId;
		public Content content = new Content();
		public static class Content{
			public static class ChannelsElement{
				public static class ShapedEnableElement{
					/**
					 * Each shapedEnable entry pairs an int index with a String enable; a null
					 * enable is dropped from that entry's JSON while index is always written, as 0
					 * when unset.
					 */
					public int index;
					public String enable;
				}

				public int channelId;
				/**
				 * Primitive, so an element whose radius is not set is sent as 0; Gson cannot tell
				 * an unset value from a real 0.
				 */
				public int radius;
				public List<ShapedEnableElement> shapedEnable = new ArrayList<ShapedEnableElement>();
			}

			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		}
	}
	
	public static class ResponseData {	
		public int _nouse;
	}
	
	/*
	 * Response
	 * */
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		@Override
		public void parseData(JSONObject json){
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();				
			}
		}
	}

}
