/*
 * Asks civil.recommend.GetShareGuide for a single guide by name and reads back flat fields rather
 * than a list. build() serializes data with Gson, and createResponse() gives the Response that
 * fills ResponseData from the reply.
 */
package com.telberen.client.api.civil.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetShareGuide extends CivilApiRequest {

	public RequestData data = new RequestData();

	public GetShareGuide() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.recommend.GetShareGuide", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Gson omits null fields by default, so an unset name yields {} as the request body.
		 */
		public String name;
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
		public String desc;
		public String title;
		public String coverUrl;
		public String detailUrl;
	}
}
