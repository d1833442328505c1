/*
 * Sends a civil.message.MarkAlarmMessage request built from data as Gson JSON via buildCivilApi.
 * The reply is decoded into a ResponseData whose only field is _nouse, so any other keys in the
 * reply are dropped.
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

public class MarkAlarmMessage extends CivilApiRequest {

	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildCivilApi("civil.message.MarkAlarmMessage", new Gson().toJson(data));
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
		public long beginTime;
		public String channelId;
		public String deviceId;
		public long endTime;
		public int markAction;
		/**
		 * Starts empty and is serialized as [] when no ids are added; the long and int fields
		 * beside it are always sent, as 0 when unset.
		 */
		public List<Long> markIds = new ArrayList<Long>();

	}

	// <ResponseData>

	public static class ResponseData {
		public int _nouse;
	}

	// </ResponseData>
}
