/*
 * Queries one device for the details list of its data items, each holding a space list and string
 * range, mode, type, unit and precision fields. build serializes the public data object with Gson
 * and passes it, with a fixed name and code, to buildSaasApi; createResponse gives the Response
 * whose parseData fills data from the reply.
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

//http://domain:port/device/test-data/details	获取数据的所有状态

public class AllDataGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return super.buildSaasApi(
				"transfer.airdetect.AllDataGet", 
				gson.toJson(data),
				"897947");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Gson writes final instance fields, so this path is sent in the request JSON next to
		 * deviceId.
		 */
		public final String url = "/device/test-data/details";
		public String deviceId;
	}

	public static class ResponseData {
		public static class DetailsElement {
			public List<String> space = new ArrayList<String>();
			public String maxRange;
			public String minRange;
			public String mode;
			public String type;
			public String unit;
			public String precision;
		}

		public List<DetailsElement> details = new ArrayList<DetailsElement>();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				// Gson text parsing needs a string, hence json.toString(); malformed JSON prints a
				// trace and leaves data null on a fresh Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
