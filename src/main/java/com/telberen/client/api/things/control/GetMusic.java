/*
 * Calls things.control.GetMusic. build() serializes deviceId, and parseData fills ResponseData
 * with ringIndex and a list of index/name entries.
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

public class GetMusic extends SaasApiRequest {

	public GetMusic() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// deviceId must be set before this call, because serialization happens here.
		return buildSaasApi("things.control.GetMusic",
				new Gson().toJson(data), "853675");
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
				// If the reply does not fit ResponseData, the exception is printed and data stays
				// null.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (final JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class RequestData {
		/**
		 * 设备ID
		 */
		public String deviceId;
	}

	/**
	 * ringIndex is an int, so a missing key reads as 0, the same as an index of 0. list stays the
	 * initial empty list when the key is absent.
	 */
	public static class ResponseData {
		/**
		 * 当前铃声ID
		 */
		public int ringIndex;
		/**
		 * 铃声列表
		 */
		public List<ListElement> list = new ArrayList<ListElement>();

		public static class ListElement {
			/**
			 * 铃声ID
			 */
			public int index;
			/**
			 * 铃声名称
			 */
			public String name;
		}
	}

}
