/*
 * Sends a channel and device pair to strategy.storage.DeviceStrategyUnbind; the reply is decoded
 * into ResponseData, whose only field is the int _nouse.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceStrategyUnbind extends SaasApiRequest {
    public RequestData data;

    public DeviceStrategyUnbind() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // The JSON of data is taken at call time, so both IDs must be set before build; an unset one
    // is omitted from the body.
    return buildSaasApi("strategy.storage.DeviceStrategyUnbind", new Gson().toJson(data), "1214876");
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
        /**
         * Remains 0 when the reply lacks the key; a fractional or non-numeric value instead raises
         * a JsonSyntaxException inside parseData.
         */
        public int _nouse;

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
