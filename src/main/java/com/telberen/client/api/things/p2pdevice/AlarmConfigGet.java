/*
 * Sends a device id and a name, and reads back a list of configs, each a code string with a list
 * of integer indexes. Callers fill data and then call build, which serializes data to JSON at that
 * moment. createResponse supplies the Response whose parseData maps the reply with Gson.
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
 * 网络侧获取告警配置
 * 
 * @ingroup api
 */
public class AlarmConfigGet extends SaasApiRequest {

	public static class ResponseData {
		public static class ConfigsElement {
			/**
			 * Gson matches JSON keys to field names exactly, so Code and Indexs must keep this
			 * casing.
			 */
			public String Code;
			public List<Integer> Indexs = new ArrayList<Integer>();
		}
		public List<ConfigsElement> configs = new ArrayList<ConfigsElement>();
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
		public String deviceId;
		public String name;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.p2pdevice.AlarmConfigGet",
				new Gson().toJson(data),
				"1102849");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
