/*
 * Reads the scene plan from civil.scene.GetScenePlan: the current mode and its time rules. The
 * request has no parameters of its own. build() sends the Gson form of data, and
 * Response.parseData fills ResponseData, whose RulesElement fields match those SetScenePlan sends.
 */
package com.telberen.client.api.civil.scene;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetScenePlan extends CivilApiRequest {

	public RequestData data = new RequestData();

	public GetScenePlan() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.scene.GetScenePlan", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public int _nouse;
	}

	public static class Response extends CivilApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject data) {

			Gson gson = new Gson();

			try {
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// If the reply fails to parse, the exception is printed and swallowed.
				// Response.data then stays null, so nowMode cannot be read from it.
				e.printStackTrace();
			}
			
			
		}
	}

	public static class ResponseData {
		public String nowMode;
		public List<RulesElement> rules = new ArrayList<GetScenePlan.ResponseData.RulesElement>();

		public static class RulesElement {
			public String mode;
			public String beginTime;
			public String endTime;
			public String state;
			public String period;
		}
	}
}
