/*
 * Queries the distance setting of a device, which the reply returns as a string. build serializes
 * url and deviceId with Gson and passes them with a fixed name and code to buildSaasApi;
 * createResponse supplies the Response that decodes the reply into data.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//http://domain:port/device/distance/query	获取距离
public class DistanceGet  extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.alarm.DistanceGet", 
				gson.toJson(data),
				"1168121");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/*
	 * Param
	 * */
	public static class RequestData {
		public final String url = "/device/distance/query";
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * A String, so Gson reads a numeric reply value such as 5 as the text "5".
		 */
		public String distance;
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
