/*
 * Requests a bitmap for one channel of a device, given a year, a month and a type, and reads it
 * back as a single string.
 */
package com.telberen.client.api.things.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询本地文件位图
 * 
 * 
 */
public class GetLocalRecordBitmap extends SaasApiRequest {

	public static class ResponseData {
		/**
		 * Kept as the raw string from the reply; nothing in this class decodes it.
		 */
		public String bitmap;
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
		public String channelId;
		public String deviceId;
		/**
		 * month and year are longs and are always written, so leaving them unset sends 0 for both.
		 */
		public long month;
		public long year;
		public String type;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		return buildSaasApi("things.record.GetLocalRecordBitmap",
				new Gson().toJson(data),
				"776558");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
}
