/*
 * Fetches a single dps string. The request sends only the placeholder field, and parseData binds
 * the reply to ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUserDps extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		public int _nouse;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.GetUserDps",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		/**
		 * Stays null when the reply lacks a dps key, because Gson does not fail on a missing
		 * field.
		 */
		public String dps;
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject root) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(root.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// The exception is printed and swallowed, so callers see data as null rather than
				// an error.
				e.printStackTrace();
			}
		}
	}
}
