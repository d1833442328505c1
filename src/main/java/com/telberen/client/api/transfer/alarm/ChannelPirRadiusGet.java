/*
 * Reads the radius and shapedEnable settings for selected channels of a device. The request lists
 * channel numbers in content.channels; each reply entry gives a channelId, an int radius and a
 * list of index and enable pairs. build serializes data with Gson at call time and buildSaasApi
 * receives it with a fixed name and code, while createResponse supplies the decoding Response.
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

//http://domain:port/device/channels/pir/query	获取防区红外

public class ChannelPirRadiusGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.ChannelPirRadiusGet", 
				gson.toJson(data),
				"983011");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {
		public static class Content {
			/**
			 * Boxed Integers because Java generics cannot hold int; with channels 1 and 3 added,
			 * content serializes as {"channels":[1,3]}.
			 */
			public List<Integer> channels = new ArrayList<Integer>();
		}

		public final String url = "/device/channels/pir/query";
		public String deviceId;
		public Content content = new Content();
	}

	public static class ResponseData {
		public static class ChannelsElement {
			public static class ShapedEnableElement {
				public int index;
				public String enable;
			}

			public int channelId;
			public int radius;
			public List<ShapedEnableElement> shapedEnable = new ArrayList<ShapedEnableElement>();
		}

		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
