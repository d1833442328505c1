/*
 * Claims a free strategy for one device channel by sending its strategyId and a type list.
 * parseData still maps the reply onto ResponseData, whose one int field stays 0 unless the reply
 * has a matching key.
 */
package com.telberen.client.api.strategy.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ObtainDevFreeCloudStrategy extends SaasApiRequest {
    public RequestData data = new RequestData();
    public static class RequestData{
        public String channelId;
        public String deviceId;
        /**
         * As a primitive long it is never null, so it is always sent, as 0 if never set. The
         * String fields, by contrast, are dropped while null.
         */
        public long strategyId;
        public List<String> type= new ArrayList<>();
    }

    @Override
    public boolean build() {
        // Uses the same third argument as SetDevCloudStrategyEnable, unlike the three read calls.
        return buildSaasApi("strategy.cloud.ObtainDevFreeCloudStrategy", new Gson().toJson(data),"849670");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // A JsonParseException prints its trace and leaves data null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }catch (JsonParseException e){
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData{
        public int _nouse;
    }
}
