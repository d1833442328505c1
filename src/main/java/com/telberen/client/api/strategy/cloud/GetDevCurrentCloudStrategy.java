/*
 * Requests the strategy currently in force for one device channel, using the same request fields
 * as GetDevCloudStrategyList. The reply maps into strategy entries that carry no time-limit
 * fields. Fill data before build(), which serializes it when called.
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

public class GetDevCurrentCloudStrategy extends SaasApiRequest {
    public RequestData data = new RequestData();
    public static class RequestData{
        public List<String> type= new ArrayList<>();
        public String channelId;
        public String deviceId;
    }

    @Override
    public boolean build() {
        // Shares its third argument with GetDevCloudStrategyList and GetFreeCloudStrategy; among
        // the three, only the method name differs.
        return buildSaasApi("strategy.cloud.GetDevCurrentCloudStrategy", new Gson().toJson(data),"849669");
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
                // Reply keys with no matching field are skipped by Gson. A JsonParseException
                // prints its trace and leaves data null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }catch (JsonParseException e){
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData{

        public List<StrategiesElement> strategies= new ArrayList<>();
        public static class StrategiesElement{
            public String beginTime;
            public String type;
            public String endTime;
            /**
             * status is an int, so a non-numeric status in the reply fails the parse of the whole
             * response.
             */
            public int status;
            public String name;
        }
    }
}
