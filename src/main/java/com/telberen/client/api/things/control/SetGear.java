/*
 * Sets one gear entry via things.control.SetGear. RequestData names a single type string, an int
 * value and the deviceId. build() serializes these with Gson and passes the result to
 * buildSaasApi, and createResponse() supplies a Response that parses the reply into a ResponseData
 * holding only _nouse.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetGear extends SaasApiRequest {

	public SetGear() {

	}

	public RequestData data = new RequestData();

	/**
	 * 构建json请求数据
	 */
	@Override
	public boolean build() {
		// Serialization reads data at this moment, so all three fields must be set before build().
		// For example, type "night.auto", value 1 and deviceId "X" produce JSON with
		// "type":"night.auto", "value":1 and "deviceId":"X".
		return buildSaasApi("things.control.SetGear", new Gson().toJson(data),
				"855432");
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

	/**
	 * Unlike GetGear, type here is one String rather than a list, so each request carries a single
	 * name and value.
	 */
	public static class RequestData {
		/*
		 * auto.audio.enable/auto.audio.gear.auto/auto.video.enable/auto.video.
		 * gear.max/night.auto/auto.motion.sensitivity/auto.audio.sensitivity/
		 * auto.motion.enable/auto.motion.period.sunday_0/
		 * auto.motion.period.sunday_
		 * 1/auto.motion.period.sunday_2/auto.motion.period.sunday_3/
		 * auto.motion.period.sunday_4/auto.motion.period.sunday_5/auto.motion.
		 * period.sunday_6/auto.motion.period.monday_0/auto.motion.period.
		 * monday_1/auto.motion.period.monday_2/auto.motion.period.monday_3/
		 * auto.motion.period.monday_4/auto.motion.period.monday_5/auto.motion.
		 * period.monday_6/auto.motion.period.tuesday_0/auto.motion.period.
		 * tuesday_1/auto.motion.period.tuesday_2/auto.motion.period.tuesday_3/
		 * auto.motion.period.tuesday_4/auto.motion.period.tuesday_5/auto.motion
		 * .period.tuesday_6/auto.motion.period.wednesday_0/auto.motion.period.
		 * wednesday_1/auto.motion.period.wednesday_2/auto.motion.period.
		 * wednesday_3/auto.motion.period.wednesday_4/auto.motion.period.
		 * wednesday_5/auto.motion.period.wednesday_6/auto.motion.
		 * period.thursday_0/auto.motion.period.thursday_1/auto.motion.period.
		 * thursday_2/auto.motion.period.thursday_3/auto.motion.period.
		 * thursday_4/auto.motion.period.thursday_5/auto.motion.period.
		 * thursday_6/auto.motion.period.friday_0/auto.motion.period.friday_1/
		 * auto.motion.period.friday_2/auto.motion.period.friday_3/auto.motion.
		 * period.friday_4/auto.motion.period.friday_5/auto.motion.period.
		 * friday_6/auto.motion.period.saturday_0/auto.motion.period.saturday_1/
		 * auto.motion.period.saturday_2/auto.motion.period.saturday_3/
		 * auto.motion.period.saturday_4/auto.motion.period.
		 * saturday_5/auto.motion.period.saturday_6/motion.auto.detect.enable
		 */
		public String type;
		/**
		 * An int is always written, so leaving it unset sends 0 rather than omitting the key.
		 */
		public int value;
		/**
		 * Omitted from the JSON when null.
		 */
		public String deviceId;
	}

	public static class ResponseData {
		public int _nouse;
	}

}
