/*
 * Asks for a token. The request carries only the placeholder field, and the reply's token and
 * userName strings are bound onto ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetToken extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public int _nouse;
	}

	@Override
	public boolean build() {
		// A new Gson is created on each call; toJson(data) here yields {"_nouse":0}.
		return this.buildCivilApi("civil.user.GetToken", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		public String token;
		/**
		 * Bound only from a key spelled exactly userName; a key spelled username would leave this
		 * null.
		 */
		public String userName;
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject root) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(root.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
