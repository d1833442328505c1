/*
 * Changes the cloud strategy state of one device channel by sending an int operation with a type
 * list. The reply is parsed into a ResponseData whose one int field this code does not read. Fill
 * data before build(), which serializes it when called.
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

public class SetDevCloudStrategyEnable extends SaasApiRequest {
    public RequestData data = new RequestData();
    public static class RequestData{
        public List<String> type= new ArrayList<>();
        public String channelId;
        public String deviceId;
        /**
         * As a primitive int it is always sent, as 0 when never set, whereas null Strings are left
         * out.
         */
        public int operation;
    }

    @Override
    public boolean build() {
        return buildSaasApi("strategy.cloud.SetDevCloudStrategyEnable", new Gson().toJson(data),"849670");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    public static class Response extends SaasApiResponse {

        /**
         * Qualifying the type with the outer class name resolves to the same nested ResponseData
         * that an unqualified name would here.
         */
        public SetDevCloudStrategyEnable.ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // A JsonParseException prints its trace and leaves data null.
                data = gson.fromJson(jsonObject.toString(), SetDevCloudStrategyEnable.ResponseData.class);
            }catch (JsonParseException e){
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData{
        public int _nouse;
    }
}
