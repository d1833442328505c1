/*
 * Writes a detection area for a device channel through things.numberstat.SetDetectionAreaConfig.
 * The nested detectionArea is serialized inside data at build(). The reply maps no key besides
 * _nouse.
 */
package com.telberen.client.api.things.numberstat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetDetectionAreaConfig extends SaasApiRequest {

	static public class RequestData {
		public String channelId;
		public String deviceId;

		/**
		 * Always non-null, so the request always carries a detectionArea object. If none of its
		 * fields are set, Gson's null omission sends it as {}.
		 */
		public DetectionArea detectionArea = new DetectionArea();

		static public class DetectionArea {
			/**
			 * Each point is sent verbatim as a String, and nothing here validates or orders them.
			 */
			public String pointA;
			public String pointB;
			public String pointC;
			public String direction;
		}
	}

	static public class ResponseData {
		public int _nouse;
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.numberstat.SetDetectionAreaConfig", gson.toJson(data), "780641");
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
				// Only _nouse can be read, and a missing key leaves it 0.
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
