/*
 * Queries strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet for several device and
 * channel pairs at once: callers add DeviceListElement entries to data.deviceList before build,
 * and the reply array is decoded into the deviceStorages list.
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

public class DeviceCloudCurrentStorageStrategyBatchGet extends SaasApiRequest {
    public RequestData data;

    public DeviceCloudCurrentStorageStrategyBatchGet() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    return buildSaasApi("strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet", new Gson().toJson(data), "958528");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 设备列表集合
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

        /**
         * Left empty when the reply has no deviceStorages key; otherwise its order follows the
         * reply array.
         */
        public List<DeviceStoragesElement> deviceStorages = new ArrayList<DeviceStoragesElement>();


        public static class DeviceStoragesElement {
            public String deviceId;

			public String storageStrategyStatus;

			public String storageStrategyExpireTime;

			public String channelId;

			public String recordSwitchStatus;

        }

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // Any malformed element makes fromJson throw, so the whole list is lost rather
                // than only that entry.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
