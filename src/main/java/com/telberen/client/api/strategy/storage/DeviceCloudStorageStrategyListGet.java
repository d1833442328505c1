/*
 * Fetches the storage state of one device and channel from
 * strategy.storage.DeviceCloudStorageStrategyListGet: the reply's top level gives status strings
 * and a channel name, and its strategies array becomes a list of StrategiesElement.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceCloudStorageStrategyListGet extends SaasApiRequest {
    public RequestData data;

    public DeviceCloudStorageStrategyListGet() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // Sends only deviceId and channelId; with both set the body holds exactly those two keys, and
    // one left null is dropped.
    return buildSaasApi("strategy.storage.DeviceCloudStorageStrategyListGet", new Gson().toJson(data), "950108");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 设备id
/// </summary> 
public String deviceId;
/// <summary> 
/// 通道id
/// </summary> 
public String channelId;

    }

    public static class ResponseData {
        public String currentStrategyStatus;

		public String channelName;

		public String freeStrategyStatus;

		/**
		 * Starts empty and is replaced by the parsed array when the reply has one, so iteration
		 * needs no null check when the key is absent.
		 */
		public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();

		public String recordSwitchStatus;


        public static class StrategiesElement {
            public String endTime;

			public String recordSaveDays;

			public String strategyStatus;

			public String deviceStrategyListId;

			public String strategyType;

			public String startTime;

        }

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
