/*
 * Requests one device channel's strategy list, narrowed by type strings, and parses the reply into
 * a list of strategy entries. build() serializes data when it is called, so data must be filled
 * before it. createResponse() supplies the Response whose parseData fills data from the reply
 * JSON.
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

public class GetDevCloudStrategyList extends SaasApiRequest {
    public RequestData data = new RequestData();
    public static class RequestData{
        /**
         * An empty list is still sent, as [], because Gson serializes empty collections rather
         * than omitting them.
         */
        public List<String> type= new ArrayList<>();
        public String channelId;
        public String deviceId;
    }

    @Override
    public boolean build() {
        return buildSaasApi("strategy.cloud.GetDevCloudStrategyList", new Gson().toJson(data),"849669");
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
                // If the reply has no strategies key, the list keeps its empty initial value. A
                // JsonParseException prints its trace and leaves data null.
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
             * timeLimit and timeLeft are ints, so a reply value with a fraction or outside int
             * range fails the parse of the whole response.
             */
            public int timeLimit;
            public String name;
            public String beginTime;
            public String type;
            public String endTime;
            public int timeLeft;
            public int status;
        }
    }
}
