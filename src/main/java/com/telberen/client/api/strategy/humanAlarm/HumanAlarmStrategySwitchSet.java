/*
 * Sets the master human-alarm switch of one device channel by sending a switchStatus string, and
 * reads back a single result string.
 */
package com.telberen.client.api.strategy.humanAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置人形报警策略总开关
 */
public class HumanAlarmStrategySwitchSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Sent as a String; if it is left null, Gson omits the key and the request carries only
         * the ids.
         */
        public String switchStatus;
    }

    @Override
    public boolean build() {
        // Uses the same third argument as HumanAlarmStrategyDetailGet.
        return buildSaasApi("strategy.humanAlarm.HumanAlarmStrategySwitchSet", new Gson().toJson(data), "1211033");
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
                // A parse failure prints its trace and leaves data null, so check data before
                // reading result.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String result;
    }
}
