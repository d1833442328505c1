/*
 * Writes reminder rules through civil.message.SetRemindPlan, using the same channels and rules
 * nesting that GetRemindPlan reads. build serializes data with Gson for buildCivilApi, and
 * createResponse returns a Response that parses the reply into a ResponseData holding only _nouse.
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

public class SetRemindPlan extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildCivilApi("civil.message.SetRemindPlan", new Gson().toJson(data));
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
		public String deviceId;
		/**
		 * Starts empty, so a request with no channels added still sends channels as []; each
		 * channel's rules list behaves the same way.
		 */
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

		public static class ChannelsElement {
			public String channelId;
			public List<RulesElement> rules = new ArrayList<RulesElement>();

			public static class RulesElement {
				public String beginTime;
				public String endTime;
				public String period;
				/**
				 * A primitive, so every rule sends enable, as false unless set.
				 */
				public boolean enable;
			}

		}

	}

	// <ResponseData>

	public static class ResponseData {
		public int _nouse;
	}

	// </ResponseData>
}
