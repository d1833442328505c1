/*
 * Queries strategy.storage.QueryDevStorageStrategyPlus for one channel and device and decodes
 * three string fields from the reply.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QueryDevStorageStrategyPlus extends SaasApiRequest {
    public RequestData data;

    public QueryDevStorageStrategyPlus() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    return buildSaasApi("strategy.storage.QueryDevStorageStrategyPlus", new Gson().toJson(data), "891156");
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
         * The time fields are kept as raw strings; nothing here parses them into dates, so their
         * format is whatever the reply supplies.
         */
        public String endTime;

		public String beginTime;

		public String strategyStatus;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // Converts the JSONObject to text for Gson; on a JsonParseException the trace is
                // printed and data keeps its previous value.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
