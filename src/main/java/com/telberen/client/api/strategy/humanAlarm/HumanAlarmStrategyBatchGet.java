/*
 * Fetches the human-alarm strategy state of several device channels in one call. Each deviceList
 * entry names a channel and device. Each deviceStorages entry in the reply pairs a channel and
 * device with its status strings and end time. Fill the list before build(), which serializes data
 * when called.
 */
package com.telberen.client.api.strategy.humanAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取多个设备人形报警策略
 */
public class HumanAlarmStrategyBatchGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * An entry whose ids are both left null is sent as an empty object, since Gson drops null
         * fields.
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();
        public static class DeviceListElement {
            public String channelId;
            public String deviceId;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("strategy.humanAlarm.HumanAlarmStrategyBatchGet", new Gson().toJson(data), "1201933");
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
                // This code does no matching between request and reply entries, so pair them by
                // deviceId and channelId. A parse failure prints its trace and leaves data null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<DeviceStoragesElement> deviceStorages = new ArrayList<>();

        public static class DeviceStoragesElement {
            public String channelId;
            /**
             * All status fields and endTime are Strings, kept as text and not checked here.
             */
            public String currentStrategyStatus;
            public String deviceId;
            public String endTime;
            public String switchStatus;
        }
    }
}
