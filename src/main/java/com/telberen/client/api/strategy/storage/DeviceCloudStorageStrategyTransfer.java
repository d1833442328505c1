/*
 * Sends deviceStrategyListId, the acceptChannelId and acceptDeviceId pair, and a second channelId
 * and deviceId pair to strategy.storage.DeviceCloudStorageStrategyTransfer, then decodes a result
 * string.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceCloudStorageStrategyTransfer extends SaasApiRequest {
    public RequestData data;

    public DeviceCloudStorageStrategyTransfer() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    return buildSaasApi("strategy.storage.DeviceCloudStorageStrategyTransfer", new Gson().toJson(data), "955868");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 设备策略表ID
/// </summary> 
public String deviceStrategyListId;
/// <summary> 
/// 接受方设备id
/// </summary> 
public String acceptDeviceId;
/// <summary> 
/// 接受方通道ID
/// </summary> 
public String acceptChannelId;

/**
 * Serialized under its own key alongside the accept pair, so channelId and acceptChannelId are
 * separate values in the body and neither is filled from the other.
 */
public String channelId;

public String deviceId;

    }

    public static class ResponseData {
        public String result;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // A JsonParseException is printed and data is left unassigned, null on a fresh
                // Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
