/*
 * Requests a playback stream address for a time range through
 * things.media.GetPlaybackTransferStreamUrlByTime. Data is serialized with Gson at build() and
 * passed with the method name to buildSaasApi. The reply's data object is then mapped by
 * Response.parseData onto resource and tls_resource.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPlaybackTransferStreamUrlByTime extends SaasApiRequest {

	static public class RequestData {
		/**
		 * startTime and endTime are plain Strings sent as given. Nothing parses or orders them, so
		 * a start later than the end reaches the service unchanged.
		 */
		public String startTime;
		public String streamId;
		public String deviceId;
		public String owner;
		public String channelId;
		public String encrypt;
		public String viewer;
		public String type;
		public String endTime;
		public String ownerType;
	}

	static public class ResponseData {
		public String resource;
		public String tls_resource;
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByTime", gson.toJson(data), "1138364");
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
				// A JsonSyntaxException, such as a number where a string is expected, is a
				// JsonParseException and ends up here, leaving data unassigned.
				e.printStackTrace();
			}
		}
	}
}
