/*
 * Sends a channel, a device and a device strategy list ID to
 * strategy.storage.DeviceCloudStorageStrategyStopToUserRepository and reads a result string from
 * the reply.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceCloudStorageStrategyStopToUserRepository extends SaasApiRequest {
    public RequestData data;

    public DeviceCloudStorageStrategyStopToUserRepository() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // All three IDs are plain strings sent as set; a null one is dropped from the JSON instead of
    // being sent as null.
    return buildSaasApi("strategy.storage.DeviceCloudStorageStrategyStopToUserRepository", new Gson().toJson(data), "955888");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 通道ID
/// </summary> 
public String channelId;
/// <summary> 
/// 设备id
/// </summary> 
public String deviceId;
/// <summary> 
/// 设备策略表ID
/// </summary> 
public String deviceStrategyListId;

    }

    public static class ResponseData {
        /**
         * Holds the reply's result key as text, or null when the key is absent or parsing failed.
         */
        public String result;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        /**
         * Each successful parse replaces data with a newly built object.
         */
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
