/*
 * Creates a member record through the ai.face.CreateMemberRepository SaaS call: build serializes
 * data with Gson and passes it to buildSaasApi, and createResponse supplies the Response whose
 * parseData fills ResponseData from the reply.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CreateMemberRepository extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("ai.face.CreateMemberRepository", 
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
			// The org.json object is turned back into text so Gson can bind it to ResponseData; on
			// a JsonParseException the trace is printed and data stays null.
			try {
				data = gson.fromJson(j.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String token;
		public String name;
		public int repositoryType;
	}

	public static class ResponseData {
		public long memberId;	//人员ID.
	}
}
