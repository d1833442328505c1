/*
 * Sends the phoneNumber set on data with the GetValidCodeToPhone method. ResponseData has only a
 * placeholder field, so the content of the reply is not bound to anything here.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetValidCodeToPhone extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * A null phoneNumber is left out of the JSON, giving an empty object {}.
		 */
		public String phoneNumber;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.GetValidCodeToPhone",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		public int _nouse;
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
