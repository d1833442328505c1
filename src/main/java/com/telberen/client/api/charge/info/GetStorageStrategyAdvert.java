/*
 * Fetches carousel entries through the charge.info.GetStorageStrategyAdvert SaaS call: build
 * serializes a placeholder RequestData with Gson for buildSaasApi, and the Response from
 * createResponse binds the reply's advert array into ResponseData.
 */
package com.telberen.client.api.charge.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStorageStrategyAdvert extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("charge.info.GetStorageStrategyAdvert", 
			new Gson().toJson(data), "1192136");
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

	public static class RequestData {
		/**
		 * This is the only request field, so the request body is always {"_nouse":0}.
		 */
		public int _nouse;
	}

	public static class ResponseData {
		/**
		 * Gson matches the field name, so the reply key must be exactly advert; if it is absent,
		 * the list keeps its empty initializer.
		 */
		public List<AdvertElement> advert = new ArrayList<>(); //轮播图
		/**
		 * Either address is null when its key is missing from an element.
		 */
		public static class AdvertElement {
			public String picUrl;	//图片地址
			public String h5Url;	//链接地址.
		}
	}
}
