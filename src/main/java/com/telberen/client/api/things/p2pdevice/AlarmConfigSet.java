/*
 * Sends a device id, a name and a list of configs, each a code with integer indexes, in the same
 * shape AlarmConfigGet reads back. The reply is mapped into a holder with a single int field. Set
 * every field before build, because build serializes data at the moment it is called.
 */
package com.telberen.client.api.things.p2pdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 网络侧告警配置
 * 
 * @ingroup api
 */
public class AlarmConfigSet extends SaasApiRequest {

	public static class ResponseData {
		/**
		 * Gson drops every reply key other than _nouse, so this stays 0 unless a key with exactly
		 * that name is present.
		 */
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
		public static class ConfigsElement {
			public String Code;
			public List<Integer> Indexs = new ArrayList<Integer>();
		}
		public String deviceId;
		public String name;
		public List<ConfigsElement> configs = new ArrayList<ConfigsElement>();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.p2pdevice.AlarmConfigSet",
				new Gson().toJson(data),
				"1102849");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
