/*
 * Wraps the call strategy.storage.AddDevStorageStrategyPlus: callers fill the public data fields,
 * call build to serialize them, and read the parsed result from the Response that createResponse
 * supplies.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddDevStorageStrategyPlus extends SaasApiRequest {
    public RequestData data;

    public AddDevStorageStrategyPlus() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // Serializes data at the moment of the call, so fields set afterwards are not sent; Gson
    // leaves out null fields, so setting only deviceId and channelId yields a body with just those
    // two keys.
    return buildSaasApi("strategy.storage.AddDevStorageStrategyPlus", new Gson().toJson(data), "914330");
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
/// <summary> 
/// 是否录像存储
/// </summary> 
public String recordSave;
/// <summary> 
/// 开始时间
/// </summary> 
public String beginTime;
/// <summary> 
/// 结束时间
/// </summary> 
public String endTime;

    }

    public static class ResponseData {
        public int _nouse;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // A failed parse prints the stack trace and leaves data at its prior value, which
                // is null on a fresh Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
