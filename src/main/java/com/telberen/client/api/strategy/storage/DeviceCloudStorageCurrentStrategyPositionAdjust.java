/*
 * Passes four string identifiers to
 * strategy.storage.DeviceCloudStorageCurrentStrategyPositionAdjust and reads one result string
 * from the reply.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceCloudStorageCurrentStrategyPositionAdjust extends SaasApiRequest {
    public RequestData data;

    public DeviceCloudStorageCurrentStrategyPositionAdjust() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // The two list IDs are independent fields and nothing here compares them; setting both to the
    // same value still builds, since serialization is the only step before buildSaasApi.
    return buildSaasApi("strategy.storage.DeviceCloudStorageCurrentStrategyPositionAdjust", new Gson().toJson(data), "955868");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 当前播放的设备策略表ID
/// </summary> 
public String currentDeviceStrategyListId;
/// <summary> 
/// 等待播放的设备策略表ID
/// </summary> 
public String waitDeviceStrategyListId;
/// <summary> 
/// 通道ID
/// </summary> 
public String channelId;
/// <summary> 
/// 设备id
/// </summary> 
public String deviceId;

    }

    public static class ResponseData {
        /**
         * Null when the reply has no result key, so callers comparing or measuring it should test
         * for null first.
         */
        public String result;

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
