/*
 * Queries things.control.GetRemoteDeviceElectric for per-channel charge readings. RequestData
 * carries deviceId and a list of channel numbers, and build() serializes it. parseData maps each
 * returned electricitys entry to an ElectricitysElement carrying its channelId.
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

public class GetRemoteDeviceElectric extends SaasApiRequest {

	public GetRemoteDeviceElectric() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// channels are written as JSON numbers, e.g. [1, 2]. An empty list goes out as [], and a
		// list set to null is omitted.
		return buildSaasApi("things.control.GetRemoteDeviceElectric",
				new Gson().toJson(data), "1122919");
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
		/**
		 * JSONArray
		 */
		public List<Integer> channels = new ArrayList<Integer>();
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * JSONArray
		 */
		public List<ElectricitysElement> electricitys = new ArrayList<ElectricitysElement>();

		/**
		 * Each int field defaults to 0 when its key is missing, so an absent reading and a 0
		 * reading look the same here.
		 */
		public static class ElectricitysElement {
			public String type;
			public int channelId;
			public int electric;
			public int litElec;
			public int alkElec;
		}
	}

}
