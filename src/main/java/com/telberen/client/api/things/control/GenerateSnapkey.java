/*
 * Requests things.control.GenerateSnapkey. build() turns RequestData into JSON, including its list
 * of EffectPeriodElement windows, and Response.parseData reads the returned key details into
 * ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GenerateSnapkey extends SaasApiRequest {

	public GenerateSnapkey() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Gson keeps null Strings out of the JSON but always writes the ints. So number and
		// effectTime go out as 0 when unset, and an untouched effectPeriod goes out as an empty
		// array.
		return buildSaasApi("things.control.GenerateSnapkey",
				new Gson().toJson(data), "860059");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {

		public Response() {
		}

		public ResponseData data;

		@Override
		public void parseData(final JSONObject data) {
			final Gson gson = new Gson();
			try {
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (final JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String accessToken;
		public String deviceId;
		public int number;
		public String name;

		/**
		 * JSONArray
		 */
		public List<EffectPeriodElement> effectPeriod = new ArrayList<EffectPeriodElement>();

		public int effectTime;
		public String account;
		public String type;

		/**
		 * One entry of the effectPeriod array; each String field becomes a JSON key of the same
		 * name and is omitted when null.
		 */
		public static class EffectPeriodElement {
			public String beginTime;
			public String endTime;
			public String period;
		}
	}

	public static class ResponseData {
		public String utcTime;
		public String localTime;
		public String keyId;
		public String name;
		public String key;
	}

}
