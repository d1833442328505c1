/*
 * Queries through the ai.face.UserPermissionGet SaaS call: build serializes a placeholder
 * RequestData with Gson and passes it to buildSaasApi with its own fixed code, which differs from
 * the one the other ai.face requests pass; parseData binds the reply to ResponseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserPermissionGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("ai.face.UserPermissionGet", 
			new Gson().toJson(data), "1058970");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject j) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(j.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public int _nouse;
	}

	public static class ResponseData {
		/**
		 * The reply text is kept unparsed; it is null when the key is missing or when parsing
		 * failed.
		 */
		public String result;	//信息
	}
}
