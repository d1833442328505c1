/*
 * Reads zoomFocus values per channel through things.control.GetZoomFocus. RequestData lists the
 * channel numbers for one deviceId, and build() serializes it. parseData fills a list of
 * channelId/zoomFocus pairs.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetZoomFocus extends SaasApiRequest {

	public GetZoomFocus() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// An empty channels list is still sent as [] rather than omitted.
		return buildSaasApi("things.control.GetZoomFocus",
				new Gson().toJson(data), "853846");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {

		public Response() {
		}

		public ResponseData data;

		@Override
		public void parseData(final JSONObject data) {
			final Gson gson = new Gson();
			try {
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (final JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		public String deviceId;
		public List<Integer> channels = new ArrayList<Integer>();
	}

	public static class ResponseData {
		/**
		 * [{"channelId" : 1,"zoomFocus" : 1.0}]<br/>
		 * JSONArray
		 */
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

		public static class ChannelsElement {
			public int channelId;
			/**
			 * Held as a double, so an integer reply such as 1 reads as 1.0, as in the javadoc
			 * example above.
			 */
			public double zoomFocus;
		}

	}

}
