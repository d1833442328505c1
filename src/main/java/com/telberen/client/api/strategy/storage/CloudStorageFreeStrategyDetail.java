/*
 * Sends channelId and deviceId to strategy.storage.CloudStorageFreeStrategyDetail through
 * buildSaasApi and decodes the reply into three string fields.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStorageFreeStrategyDetail extends SaasApiRequest {
    public RequestData data;

    public CloudStorageFreeStrategyDetail() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    return buildSaasApi("strategy.storage.CloudStorageFreeStrategyDetail", new Gson().toJson(data), "950020");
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

    }

    public static class ResponseData {
        public String streamType;

		public String recordSaveDays;

		/**
		 * Gson binds by exact field name, so this is filled only from a reply key spelled
		 * seviceTime; a missing key leaves it null.
		 */
		public String seviceTime;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // Round-trips the org.json object through its text so Gson can bind it; on a
                // JsonParseException the trace is printed and data is left unassigned.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
