/*
 * Fetches one video message by msgId through civil.message.GetVideoMessageById. build passes the
 * Gson form of data to buildCivilApi, and the Response that createResponse returns maps the reply
 * into a flat ResponseData with a nested MsgRecord.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetVideoMessageById extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.message.GetVideoMessageById", new Gson().toJson(data));
	}
	
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	// <Response>

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			}
		}
	}

	// <RequestData>

	public static class RequestData {
		/**
		 * Always serialized as a primitive, so an unset id goes out as 0.
		 */
		public long msgId;
	}

	// <ResponseData>

	public static class ResponseData {
		public String channelId;
		public String deviceId;
		/**
		 * Pre-built so a reply without msgRecord still yields an object; its long fields then read
		 * 0 and its strings null.
		 */
		public MsgRecord msgRecord = new MsgRecord();
		public String name;
		public String picUrl;
		public long time;
		public static class MsgRecord {
			public long beginTime;
			public int encryptMode;
			public long endTime;
			public long msgRecordId;
			public String recordPath;
			public String region;
			public String thumbUrl;
			public long size;
		}

	}

	// </ResponseData>
}
