/*
 * Switches to the scene named by data.mode through civil.scene.SwitchScene. build() serializes
 * data with Gson, so a null mode produces {} as the body. The Response from createResponse()
 * parses a reply from which only _nouse is read.
 */
package com.telberen.client.api.civil.scene;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class SwitchScene extends CivilApiRequest {

	public RequestData data = new RequestData();

	public SwitchScene() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.scene.SwitchScene", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public String mode;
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
		 * Left at 0 unless the reply has a matching key.
		 */
		public int _nouse;
	}
}
