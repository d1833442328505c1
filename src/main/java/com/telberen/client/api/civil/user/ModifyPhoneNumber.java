/*
 * Sends validCodeOld, validCode and phoneNumber through the ModifyPhoneNumber method. ResponseData
 * holds only a placeholder field, so nothing from the reply is bound.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ModifyPhoneNumber extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Each of the three fields is serialized on its own, and any left null is absent from the
		 * request JSON.
		 */
		public String validCodeOld;
		public String validCode;
		public String phoneNumber;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.ModifyPhoneNumber",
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
