/*
 * Queries scene definitions through civil.scene.GetSceneDef, filtered by the channel, device and
 * mode strings in RequestData. build() hands the Gson JSON of data to buildCivilApi. The Response
 * from createResponse() binds the reply's defs array to DefsElement objects, whose field names
 * match SetSceneDef's request items.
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

public class GetSceneDef extends CivilApiRequest {

	public RequestData data = new RequestData();

	public GetSceneDef() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.scene.GetSceneDef", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Gson drops null strings by default, so only the filters that are set appear in the JSON;
		 * setting just mode gives {"mode":...}.
		 */
		public String channelId;
		public String deviceId;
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
		public List<DefsElement> defs = new ArrayList<GetSceneDef.ResponseData.DefsElement>();

		public static class DefsElement {
			public String channelId;
			public String type;
			public String deviceId;
			public String mode;
			public String status;
		}
	}
}
