/*
 * Reads the configured thresholds of a device for the listed data types, returning per type a min
 * and max value and a quality type. build converts data to JSON with Gson and hands it with a
 * fixed name and code to buildSaasApi; the reply is mapped onto ResponseData by the Response that
 * createResponse returns.
 */
package com.telberen.client.api.transfer.airdetect;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//http://domain:port/device/threshold/query	获取空气质量阈值
public class ThresholdDataGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.airdetect.ThresholdDataGet", 
				gson.toJson(data),
				"897949");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public static class Content {	
			public List<String> type = new ArrayList<String>();
		}

		public final String url = "/device/threshold/query";
		public String deviceId;
		public Content content = new Content();
	}

	public static class ResponseData {
		public static class ThresholdElement {
			public static class Desc {
				public String maxValue;
				public String minValue;
				public String qualityType;
			}

			public String type;
			public Desc desc = new Desc();
		}

		/**
		 * Filled from the reply's threshold key; when the reply lacks that key the empty list
		 * created here remains, so it is null only if the reply sends an explicit null.
		 */
		public List<ThresholdElement> threshold = new ArrayList<ThresholdElement>();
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
