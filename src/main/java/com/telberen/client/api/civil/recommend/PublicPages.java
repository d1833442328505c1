/*
 * Retrieves the list of public pages from civil.recommend.PublicPages. The request carries no real
 * parameters, but build() still serializes RequestData with Gson and passes it with the method
 * name to buildCivilApi. The Response from createResponse() maps the reply's pages array to
 * PagesElement items.
 */
package com.telberen.client.api.civil.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublicPages extends CivilApiRequest {

	public RequestData data = new RequestData();

	public PublicPages() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.recommend.PublicPages", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Unless a caller sets it, the body serializes as {"_nouse":0}.
		 */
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
				e.printStackTrace();
			}
			
			
		}

	}

	public static class ResponseData {
		public List<PagesElement> pages = new ArrayList<PublicPages.ResponseData.PagesElement>();

		public static class PagesElement {
			public String type;
			public String url;
		}
	}
}
