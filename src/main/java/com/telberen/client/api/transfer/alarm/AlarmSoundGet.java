/*
 * Queries the alarm sound configured for a device and returns it as one sound string. build
 * serializes the url and deviceId with Gson and passes the JSON to buildSaasApi; createResponse
 * supplies the Response that decodes the reply.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//http://domain:port/device/alarm/sound/query	客户端报警声音查询

public class AlarmSoundGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.AlarmSoundGet", 
				gson.toJson(data),
				"1011863");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {
		public final String url = "/device/alarm/sound/query";
		public String deviceId;
	}

	public static class ResponseData {
		public String sound;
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
				// If the reply has no sound key, sound stays null; a parse error prints the trace
				// and leaves data null on a new Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

}
