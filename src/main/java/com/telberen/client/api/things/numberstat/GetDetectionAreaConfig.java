/*
 * Reads a device channel's detection area through things.numberstat.GetDetectionAreaConfig. Data
 * holds channelId and deviceId and is serialized at build(). Response.parseData maps the reply's
 * nested detectionArea object onto three point strings and a direction.
 */
package com.telberen.client.api.things.numberstat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetDetectionAreaConfig extends SaasApiRequest {

	static public class RequestData {
		public String channelId;
		public String deviceId;
	}

	static public class ResponseData {

		/**
		 * Gson builds ResponseData through its no-arg constructor, so a reply without
		 * detectionArea leaves this empty object with all four fields null. An explicit JSON null
		 * replaces it with null.
		 */
		public DetectionArea detectionArea = new DetectionArea();

		static public class DetectionArea {
			/**
			 * The points arrive as opaque Strings, and nothing here parses them into coordinates.
			 */
			public String pointA;
			public String pointB;
			public String pointC;
			public String direction;
		}
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.numberstat.GetDetectionAreaConfig", gson.toJson(data), "780789");
	}

	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
