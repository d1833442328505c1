/*
 * Queries "transfer.wifi.WifiCurrentInfoForRemoteDevice" for one device and a chosen set of
 * channel ids, then decodes a list of ChannelsElement entries. The caller fills deviceId and
 * content.channels before build, which serializes the whole nested RequestData along with the
 * fixed path.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WifiCurrentInfoForRemoteDevice extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("transfer.wifi.WifiCurrentInfoForRemoteDevice", new Gson().toJson(data),
                "982674");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class RequestData {
		public final String url = "/device/access/device/wifi/current";

		public String deviceId;
		/**
		 * Created up front so callers can add channels directly without a null check.
		 */
		public Content content = new Content();

		public static class Content {
			/**
			 * Starts empty, so a body built without adding ids carries "channels":[]; adding 1 and
			 * 6 sends [1,6].
			 */
			public List<Integer> channels = new ArrayList<>();
        }

    }

	public static class Response extends SaasApiResponse {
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

	public static class ResponseData {
		/**
		 * Initialized empty, so a reply without the "channels" key still yields an empty list, not
		 * null. This works because Gson builds ResponseData through its no-argument constructor.
		 */
		public List<ChannelsElement> channels = new ArrayList<>();

		public static class ChannelsElement {
			public String SSID;
            public int channelId;
            public int intensity;
            public boolean linkEnable;
            public String sigStrength;
        }

	}
}
