/*
 * Fetches the devices of one child user. Gson serializes the childUsername set on data into the
 * call, and parseData maps the reply into devices, each with its own list of channels.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetChildUserDeviceList extends CivilApiRequest {
	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Gson skips null fields by default, so if this is left null the key is absent from the
		 * request JSON.
		 */
		public String childUsername;
	}

	@Override
	public boolean build() {
		return this.buildCivilApi("civil.user.GetChildUserDeviceList",
				new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	static public class ResponseData {
		static public class DevicesElement {
			static public class ChannelsElement {
				public String channelId;
				public String channelName;
				public String thumbUrl;
				public String functions;
			}

			public String deviceId;
			/**
			 * Starts as an empty list, so a device entry without a channels key yields an empty
			 * list rather than null.
			 */
			public List<ChannelsElement> channels = new ArrayList<>();
		}

		public List<DevicesElement> devices = new ArrayList<>();
	}

	static public class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject root) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(root.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
