/*
 * Lists video messages through civil.message.GetVideoMessage. build posts data as Gson JSON via
 * buildCivilApi, and the Response from createResponse decodes the reply into ResponseData, where
 * each message carries a nested MsgRecord.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetVideoMessage extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.message.GetVideoMessage", new Gson().toJson(data));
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
				// Any parse failure leaves data null on a fresh Response; the error is only
				// printed.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			}
		}
	}

	// <RequestData>

	public static class RequestData {
		public int count;
		/**
		 * Gson drops deviceCode and channelId when they are null, while count and msgId are always
		 * sent and default to 0.
		 */
		public String deviceCode;
		public String channelId;
		public long msgId;

	}

	// <ResponseData>

	public static class ResponseData {
		public List<MessagesElement> messages = new ArrayList<MessagesElement>();

		public static class MessagesElement {
			public String channelId;
			public String deviceId;
			/**
			 * Initialized so that a message whose reply lacks msgRecord still has a non-null
			 * object, with its numbers at 0 and its strings null.
			 */
			public MsgRecord msgRecord = new MsgRecord();
			public String name;
			public String picUrl;
			public long msgId;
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

	}

	// </ResponseData>
}
