/*
 * Queries things.control.GetDevStayTime for one deviceId and parses stayTime and hoveringAlarm
 * from the reply into ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetDevStayTime extends SaasApiRequest {

	public GetDevStayTime() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// deviceId must be set before this; if it is null, Gson omits it and {} is sent.
		return buildSaasApi("things.control.GetDevStayTime",
				new Gson().toJson(data), "852264");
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
	}

	public static class ResponseData {
		/**
		 * A missing stayTime key leaves 0, so an absent value reads the same as 0. A fractional
		 * number makes Gson throw, and parseData then leaves data unset.
		 */
		public int stayTime;
		public String hoveringAlarm;
	}

}
