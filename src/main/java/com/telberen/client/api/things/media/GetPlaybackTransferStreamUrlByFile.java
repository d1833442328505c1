/*
 * Requests a playback stream address for a recorded file through
 * things.media.GetPlaybackTransferStreamUrlByFile. Callers set data, build() serializes it and
 * hands it to buildSaasApi, and Response.parseData later fills resource and tls_resource from the
 * reply.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPlaybackTransferStreamUrlByFile extends SaasApiRequest {

	/**
	 * Every field is a String, so unset ones drop out of the JSON, and build() checks none of
	 * them, including recordId.
	 */
	static public class RequestData {
		public String recordId;
		public String viewer;
		public String owner;
		public String encrypt;
		public String type;
		public String ownerType;
		public String channelId;
		public String deviceId;		
	}

	static public class ResponseData {
		public String resource;
		/**
		 * Gson matches keys by exact field name, so only a reply key spelled tls_resource fills
		 * this. It and resource are filled independently, and either can stay null.
		 */
		public String tls_resource;
	}

	public RequestData data = new RequestData();

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByFile", gson.toJson(data), "1138364");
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
