/*
 * Requests the child-user list. build() serializes the request data with Gson and passes it with
 * the method name to buildCivilApi. createResponse() supplies the Response, whose parseData maps
 * the reply JSON onto ResponseData.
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

public class GetChildUser extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Carries no value; at its default of 0, Gson sends {"_nouse":0}.
		 */
		public int _nouse;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.GetChildUser",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		static public class ChildUsersElement {
			public String username;
			public String nickname;
			public String phoneNumber;
			public String remark;
			public int mode;
		}

		/**
		 * Gson builds ResponseData through its no-argument constructor, so this stays an empty
		 * list, not null, when the reply has no childUsers key.
		 */
		public List<ChildUsersElement> childUsers = new ArrayList<>();
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject root) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(root.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// On malformed JSON the exception is only printed, and data keeps its prior value,
				// which is null for a fresh Response.
				e.printStackTrace();
			}
		}
	}
}
