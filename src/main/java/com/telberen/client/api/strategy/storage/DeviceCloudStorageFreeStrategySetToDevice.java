/*
 * Sends a channel and device pair to strategy.storage.DeviceCloudStorageFreeStrategySetToDevice
 * and decodes the result string from the reply.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceCloudStorageFreeStrategySetToDevice extends SaasApiRequest {
    public RequestData data;

    public DeviceCloudStorageFreeStrategySetToDevice() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // Gson writes only non-null fields, so a request with deviceId unset goes out without that key
    // rather than with a null value.
    return buildSaasApi("strategy.storage.DeviceCloudStorageFreeStrategySetToDevice", new Gson().toJson(data), "950020");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 通道id
/// </summary> 
public String channelId;
/// <summary> 
/// 设备id
/// </summary> 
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
                // A failed parse is only printed; the Response still exists with data null, so a
                // null data alone does not tell a missing reply object from a parse error.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
