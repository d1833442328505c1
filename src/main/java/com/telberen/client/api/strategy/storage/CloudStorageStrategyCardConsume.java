/*
 * Sends a card number with its channel and device to
 * strategy.storage.CloudStorageStrategyCardConsume and reads back a single result string.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStorageStrategyCardConsume extends SaasApiRequest {
    public RequestData data;

    public CloudStorageStrategyCardConsume() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    // Takes the JSON of data as it stands when build runs; Gson drops unset fields, so a request
    // with only cardNo set carries just the cardNo key.
    return buildSaasApi("strategy.storage.CloudStorageStrategyCardConsume", new Gson().toJson(data), "950020");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 通道编号
/// </summary> 
public String channelId;
/// <summary> 
/// 设备编号
/// </summary> 
public String deviceId;
/// <summary> 
/// 卡号
/// </summary> 
public String cardNo;

    }

    public static class ResponseData {
        /**
         * A numeric or boolean reply value is kept as its text, since Gson's string binding
         * accepts both.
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
