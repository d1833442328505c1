/*
 * Writes one threshold setting to a device: a type with its min and max values and quality type,
 * carried under content. build serializes data with Gson at call time, so the fields must be set
 * beforehand; the reply is decoded only into a ResponseData that carries a single int field.
 */
package com.telberen.client.api.transfer.airdetect;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//http://domain:port/device/threshold/config	空气质量阈值配置
public class ThresholdDataSet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.airdetect.ThresholdDataSet", 
				gson.toJson(data),
				"897947");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public static class Content {
			public static class Desc {
				public String maxValue;
				public String minValue;
				public String qualityType;
			}

			public String type;
			public Desc desc = new Desc();
		}

		public final String url = "/device/threshold/config";
		public String deviceId;
		public Content content = new Content();
	}

	public static class ResponseData {
		public int _nouse;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// A reply with no matching key leaves that int at 0; only malformed JSON prints a
				// trace and leaves data unset.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
