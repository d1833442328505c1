/*
 * Sends a username or phone number and binds the reply's existence flag, bind flag, id and profile
 * strings into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class IsUserExists extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * This one field carries either form; the code sends it unchanged and does not tell the
		 * two apart.
		 */
		public String usernameOrPhoneNumber;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.IsUserExists",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		/**
		 * Bound from a key spelled isExists; when the key is missing it is false, the same as a
		 * reported false.
		 */
		public boolean isExists;
		public long userId;
		public String username;
		public String nickname;
		public String userIcon;
		public boolean isBind;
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
