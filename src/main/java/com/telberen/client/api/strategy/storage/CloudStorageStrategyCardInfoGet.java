/*
 * Looks up one card through strategy.storage.CloudStorageStrategyCardInfoGet, sending only cardNo,
 * and decodes four string fields from the reply.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStorageStrategyCardInfoGet extends SaasApiRequest {
    public RequestData data;

    public CloudStorageStrategyCardInfoGet() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    return buildSaasApi("strategy.storage.CloudStorageStrategyCardInfoGet", new Gson().toJson(data), "950020");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// 卡号
/// </summary> 
public String cardNo;

    }

    /**
     * All four fields are Strings, so numeric reply values bind as text instead of raising; keys
     * missing from the reply leave their fields null.
     */
    public static class ResponseData {
        public String streamType;

		public String recordSaveDays;

		public String seviceTime;

		public String cardStatus;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // On a JsonParseException the trace is printed and data keeps its previous value,
                // null for a response that has not parsed before.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
