/*
 * Writes a stay time through things.control.SetDevStayTime. build() serializes deviceId and
 * stayTime, and the reply is parsed into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetDevStayTime extends SaasApiRequest {

	public SetDevStayTime() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Reads data at call time, so both fields must be set before build().
		return buildSaasApi("things.control.SetDevStayTime",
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
		/**
		 * Always sent because it is an int, so an unset value goes out as 0, e.g.
		 * {"deviceId":"X","stayTime":0}.
		 */
		public int stayTime;
	}

	public static class ResponseData {
		public int _nouse;
	}

}
