/*
 * Builds the civil.recommend.GetChargeServices call and parses its reply. A caller fills the
 * public data fields, and build() then serializes them with Gson, which uses the Java field names
 * as JSON keys. build() passes the method name and that JSON to buildCivilApi and returns its
 * result. createResponse() supplies the Response, whose parseData maps the reply object onto
 * ResponseData; Response.data is null until parseData assigns it.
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

public class GetChargeServices extends CivilApiRequest {

	public RequestData data = new RequestData();

	public GetChargeServices() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.recommend.GetChargeServices", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		/**
		 * Starts as an empty list, so Gson writes "types":[] when no types are added rather than
		 * omitting the key.
		 */
		public List<String> types = new ArrayList<String>();
		public int count;
		public int type;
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
		public List<ServicesElement> services = new ArrayList<GetChargeServices.ResponseData.ServicesElement>();

		public static class ServicesElement {
			public String groupName;
			public String type;
			public String desc;
			public String title;
			public String coverUrl;
			public String linkUrl;
		}
	}
}
