/*
 * Sets a device's alarm sound by sending the chosen sound string inside content. Fill deviceId and
 * content.sound, then call build, which serializes data with Gson and passes it with a fixed name
 * and code to buildSaasApi; the Response from createResponse decodes the reply into a one-int
 * ResponseData.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//http://domain:port/device/alarm/sound/config	配置客户端报警声音

public class AlarmSoundSet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.AlarmSoundSet", 
				gson.toJson(data),
				"982728");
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
			public String sound;
		}

		public final String url = "/device/alarm/sound/config";
		public String deviceId;
		/**
		 * Initialized here so data.content.sound can be assigned without creating Content; Gson
		 * then emits content even when sound is null, as an empty object.
		 */
		public Content content = new Content();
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
