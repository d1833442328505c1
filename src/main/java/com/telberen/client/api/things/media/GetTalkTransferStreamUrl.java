/*
 * Requests a talk stream address through things.media.GetTalkTransferStreamUrl. The flow matches
 * the other stream requests: set data, call build(), then read resource and tls_resource after
 * parseData. It carries deviceType and talkType but no owner fields.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetTalkTransferStreamUrl extends SaasApiRequest {

	static public class RequestData {
		public String streamId;
		public String deviceType;
		public String assistStream;
		public String viewer;
		public String type;
		public String talkType;
		public String encrypt;
		public String channelId;
		public String deviceId;
		/**
		 * design is an optional String like the rest. If it is never set, it is absent from the
		 * JSON.
		 */
		public String design;		
	}

	static public class ResponseData {
		public String resource;
		public String tls_resource;
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		// The third argument is a fixed literal passed through unchanged, and it is not derived
		// from data.
		return buildSaasApi("things.media.GetTalkTransferStreamUrl", gson.toJson(data), "1139330");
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
