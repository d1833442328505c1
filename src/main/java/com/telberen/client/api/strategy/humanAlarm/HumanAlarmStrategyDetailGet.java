/*
 * Fetches the human-alarm strategy of one device channel. The reply maps onto a flat ResponseData
 * holding the same three values as a HumanAlarmStrategyBatchGet entry, without the ids. Fill data
 * before build(), which serializes it when called.
 */
package com.telberen.client.api.strategy.humanAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取指定设备人形报警策略
 */
public class HumanAlarmStrategyDetailGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
    }

    @Override
    public boolean build() {
        // Shares its third argument with HumanAlarmStrategySwitchSet; only the method name
        // differs.
        return buildSaasApi("strategy.humanAlarm.HumanAlarmStrategyDetailGet", new Gson().toJson(data), "1211033");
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
                // reading its fields.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String currentStrategyStatus;
        public String endTime;
        public String switchStatus;
    }
}
