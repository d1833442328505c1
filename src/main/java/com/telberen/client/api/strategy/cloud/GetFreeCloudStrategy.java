/*
 * Requests the free strategies open to one device channel and parses them into entries. Each entry
 * carries a long strategyId, the same type as the strategyId in ObtainDevFreeCloudStrategy's
 * request. Fill data before build(), which serializes it when called.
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

public class GetFreeCloudStrategy extends SaasApiRequest{
    public RequestData data = new RequestData();
    public static class RequestData{
        public List<String> type= new ArrayList<>();
        public String channelId;
        public String deviceId;
    }

    @Override
    public boolean build() {
        return buildSaasApi("strategy.cloud.GetFreeCloudStrategy", new Gson().toJson(data),"849669");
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
                // A JsonParseException prints its trace and leaves data null, so check data before
                // reading strategies.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }catch (JsonParseException e){
                e.printStackTrace();
            }
        }
    }


    public static class ResponseData{

        public List<StrategiesElement> strategies= new ArrayList<>();
        public static class StrategiesElement{
            /**
             * Stays false when the reply omits the key, since Gson leaves missing fields at their
             * defaults.
             */
            public boolean hasTimeLimit;
            public String beginTime;
            public String type;
            public String endTime;
            public int status;
            public String name;
            /**
             * Held as a long, unlike the String strategyId in CreateStorageForMixCloud's entries,
             * so a value with a fraction fails the parse.
             */
            public long strategyId;
        }
    }

}
