/*
 * Builds the things.media.GetRealTransferStreamUrl request from data and parses the returned
 * stream addresses. build() snapshots data as JSON for buildSaasApi. Response.parseData maps the
 * reply onto ResponseData, where a missing key simply leaves its field null.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetRealTransferStreamUrl extends SaasApiRequest {

	static public class RequestData {
		public String design;
		public String windowNum;
		public String duration;
		/**
		 * Primitive fields are always serialized. Left unset, videoLimit goes out as 0 and
		 * timeLimit as false, unlike the String fields, which are omitted when null.
		 */
		public int videoLimit;
		/**
		 * Because it is a primitive, a false value here cannot be told apart from one never set.
		 */
		public boolean timeLimit;
		public String streamId;
		public String type;
		public String skipAuth;
		public String assistStream;
		public String talkType;
		public String owner;
		public String encrypt;
		public String ownerType;
		public String channelId;
		public String deviceId;		
	}

	static public class ResponseData {
		public String resource;
		public String tls_resource;
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.media.GetRealTransferStreamUrl", gson.toJson(data), "1135848");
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
				// A reply without resource or tls_resource still parses, and those fields are left
				// null.
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
