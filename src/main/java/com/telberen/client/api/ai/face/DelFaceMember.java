/*
 * Deletes a member by ID through the ai.face.DelFaceMember SaaS call: build serializes data with
 * Gson for buildSaasApi, and the Response from createResponse binds the reply in parseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DelFaceMember extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("ai.face.DelFaceMember", 
			new Gson().toJson(data), "1064244");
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
		public long memberId;	//人员ID.
	}

	public static class ResponseData {
		/**
		 * No reply value is read from here; the class only gives Gson a type to bind to, and a
		 * reply without this key leaves it at 0.
		 */
		public int _nouse;
	}
}
