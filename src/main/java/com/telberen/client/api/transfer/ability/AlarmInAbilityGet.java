/*
 * Builds a request whose JSON holds a device id, a fixed url path and a content object with a list
 * of channel numbers. It reads back a list of channels, each with an int id and an enable string.
 */
package com.telberen.client.api.transfer.ability;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取外接报警设备配置
 * 
 * 
 */
public class AlarmInAbilityGet extends SaasApiRequest {

	public static class ResponseData {
		public static class ChannelsElement {
			public int channelId;
			public String enable;
		}
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public static class Content {
			/**
			 * Starts empty, and is sent as [] when no channel is added.
			 */
			public List<Integer> channels = new ArrayList<Integer>();
		}
		public String deviceId;
		/**
		 * Gson serializes final instance fields, so this path is always sent as "url" in the JSON
		 * body, and callers cannot change it.
		 */
		public final String url = "/device/alarmIn/ability/query";
		public Content content = new Content();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("transfer.ability.AlarmInAbilityGet",
				new Gson().toJson(data),
				"980419");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
