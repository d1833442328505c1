/*
 * Stores scene time rules through civil.scene.SetScenePlan. Callers fill data.rules, then build()
 * serializes them with Gson for buildCivilApi. The times and period travel as plain strings, so
 * their format is not checked here. Response maps the reply to a ResponseData holding only _nouse.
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

public class SetScenePlan extends CivilApiRequest {

	public RequestData data = new RequestData();

	public SetScenePlan() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.scene.SetScenePlan", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public List<RulesElement> rules = new ArrayList<SetScenePlan.RequestData.RulesElement>();

		public static class RulesElement {
			public String mode;
			public String beginTime;
			public String endTime;
			public String state;
			public String period;
		}
	}

	public static class Response extends CivilApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject data) {

			Gson gson = new Gson();

			try {
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
			
		}
	}

	public static class ResponseData {
		/**
		 * Keeps 0 when the reply lacks this key, as Gson leaves absent fields at their constructed
		 * values.
		 */
		public int _nouse;
	}
}
