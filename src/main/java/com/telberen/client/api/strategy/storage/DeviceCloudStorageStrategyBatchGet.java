/*
 * Batch query to strategy.storage.DeviceCloudStorageStrategyBatchGet: callers append device and
 * channel pairs to data.deviceList, build serializes them, and the reply becomes a list of
 * per-device records, each with its own list of strategy entries. Every list starts empty, so
 * absent keys give empty lists.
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

public class DeviceCloudStorageStrategyBatchGet extends SaasApiRequest {
    public RequestData data;

    public DeviceCloudStorageStrategyBatchGet() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    return buildSaasApi("strategy.storage.DeviceCloudStorageStrategyBatchGet", new Gson().toJson(data), "960255");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 列表
/// </summary> 
public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

public static class DeviceListElement{
/// <summary> 
/// 设备编号
/// </summary> 
public String deviceId;
/// <summary> 
/// 通道编号
/// </summary> 
public String channelId;

}

    }

    public static class ResponseData {

        public List<DeviceStoragesElement> deviceStorages = new ArrayList<DeviceStoragesElement>();


        public static class DeviceStoragesElement {
            public String deviceId;

			public String channelId;

			public String currentStrategyStatus;

			public String recordSwitchStatus;

			public String freeStrategyStatus;

			/**
			 * Filled from each record's nested array; a record whose strategies key is missing
			 * keeps this empty list.
			 */
			public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();


            public static  class StrategiesElement{
                public String recordSaveDays;

				public String strategyType;

				public String strategyStatus;

				public String startTime;

				/**
				 * Kept as a String, so an identifier sent as a JSON number still binds, as its
				 * text.
				 */
				public String deviceStrategyListId;

				public String endTime;

            }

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
