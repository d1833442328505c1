/*
 * Sends a device id, a fixed url path and a content object listing channels, each with an int id
 * and an enable string, in the shape AlarmInAbilityGet returns. The reply is mapped into a holder
 * with a single int field.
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
 * 设置外接报警设备配置
 * 
 * 
 */
public class AlarmInAbilitySet extends SaasApiRequest {

	public static class ResponseData {
		public int _nouse;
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
			public static class ChannelsElement {
				/**
				 * channelId is an int, so an element whose id is never set sends 0.
				 */
				public int channelId;
				public String enable;
			}
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		}
		public String deviceId;
		/**
		 * Being final and non-static, this path is written into every request body by Gson, and it
		 * differs from the query path used by AlarmInAbilityGet.
		 */
		public final String url = "/device/alarmIn/ability/config";
		public Content content = new Content();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("transfer.ability.AlarmInAbilitySet",
				new Gson().toJson(data),
				"996762");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
