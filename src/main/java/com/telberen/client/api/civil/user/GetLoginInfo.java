/*
 * Fetches login records. count is the only request field, and each record in the reply is bound to
 * a RecordsElement.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetLoginInfo extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Always serialized, even when unset: left at 0, it sends {"count":0}.
		 */
		public int count;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.GetLoginInfo",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		static public class RecordsElement {
			public String clientName;
			public String clientType;
			public String ip;
			public String refLocation;
			/**
			 * A long, so values above 2147483647 bind without a parse failure.
			 */
			public long timestamp;
		}

		public List<RecordsElement> records = new ArrayList<>();
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject root) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(root.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// A parse failure leaves data null on a fresh Response, so code reading
				// data.records has to check data first.
				e.printStackTrace();
			}
		}
	}
}
