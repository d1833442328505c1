/*
 * Queries reminder rules through the civil.message.GetRemindPlan call. The caller fills data, then
 * build serializes it with Gson and passes the method name and JSON to buildCivilApi.
 * createResponse supplies a Response whose parseData maps the reply onto ResponseData. Replies
 * nest as channels, each holding a list of rules.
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

public class GetRemindPlan extends CivilApiRequest {

	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		// Gson leaves out null String fields, so an unset channelId or deviceId is absent from the
		// JSON rather than sent as null.
		return buildCivilApi("civil.message.GetRemindPlan", new Gson().toJson(data));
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
		public String channelId;
		public String deviceId;
	}
	
	// <ResponseData>

	public static class ResponseData {
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

		public static class ChannelsElement {
			public String channelId;
			public List<RulesElement> rules = new ArrayList<RulesElement>();

			public static class RulesElement {
				public String beginTime;
				public String endTime;
				public String period;
				public boolean enable;
			}

		}

	}

	// </ResponseData>
}
