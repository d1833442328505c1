/*
 * Updates a member through the ai.face.ModifyFaceMember SaaS call: build serializes data with Gson
 * for buildSaasApi, and the Response from createResponse binds the reply in parseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ModifyFaceMember extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("ai.face.ModifyFaceMember", 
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

	/**
	 * memberId is a primitive, so it is always written, as 0 if never set; a null name is dropped
	 * from the JSON under Gson's default settings.
	 */
	public static class RequestData {
		public long memberId;	//人员Id.
		public String name;	//人员名称.
	}

	public static class ResponseData {
		public int _nouse;
	}
}
