/*
 * Fetches mall goods via civil.recommend.GetMallGoods, with count as the only request field.
 * build() sends the Gson form of data. Response.parseData turns the reply JSONObject back into
 * text so Gson can bind it to ResponseData.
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

public class GetMallGoods extends CivilApiRequest {

	public RequestData data = new RequestData();

	public GetMallGoods() {
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.recommend.GetMallGoods", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public int count;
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
		 * Keeps its empty-list initializer when the reply has no products key, because Gson builds
		 * ResponseData with its no-argument constructor.
		 */
		public List<ProductsElement> products = new ArrayList<GetMallGoods.ResponseData.ProductsElement>();

		public static class ProductsElement {
			public String desc;
			public String title;
			public String coverUrl;
			public String linkUrl;
		}
	}
}
