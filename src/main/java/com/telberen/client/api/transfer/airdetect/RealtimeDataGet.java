/*
 * Asks a device for real-time readings of the requested types and reads back one entry per reading
 * with its type, value and a quality type. Set deviceId and the content type list before build,
 * which turns data into JSON with Gson at that moment; the reply is decoded by the Response from
 * createResponse.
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

public class RealtimeDataGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.airdetect.RealtimeDataGet", 
				gson.toJson(data),
				"897947");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public static class Content {	
			/**
			 * An empty list is still serialized as [], since Gson by default drops only null
			 * values.
			 */
			public List<String> type = new ArrayList<String>();
		}

		public final String url = "/device/real-time/data";
		public String deviceId;
		public Content content = new Content();
	}

	public static class ResponseData {
		public static class DataElement {
			public static class Desc {
				public String qualityType;
			}

			public String type;
			public String value;
			/**
			 * A reply key that is left out keeps this initializer, so a reading without desc still
			 * has an empty Desc rather than null.
			 */
			public Desc desc = new Desc();
		}

		public List<DataElement> data = new ArrayList<DataElement>();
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
