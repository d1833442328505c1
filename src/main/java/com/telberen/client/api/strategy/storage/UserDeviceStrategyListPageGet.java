/*
 * Fetches device channels together with their storage strategies. build sends bindId and limit
 * from data as JSON for strategy.storage.UserDeviceStrategyListPageGet. The Response parses the
 * reply into a list of channels, each carrying its bindId and its own list of strategies.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分页获取设备策略列表
 */
public class UserDeviceStrategyListPageGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public UserDeviceStrategyListPageGet() {

    }

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.storage.UserDeviceStrategyListPageGet",
                new Gson().toJson(this.data), "1215607");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Both fields are primitives, so Gson always writes them; a fresh RequestData sends
         * {"bindId":0,"limit":0} unless they are set.
         */
        public long bindId;
        public int limit;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<DeviceListElement> deviceList = new ArrayList<>();

        public static class DeviceListElement {
            public String deviceId;
            public String channelId;
            public String channelName;
            public String recordSwitchStatus;
            /**
             * A reply value Gson cannot read as a long raises a JsonSyntaxException. That is a
             * JsonParseException, so parseData catches it and data is left unset; a missing key
             * leaves this field at 0.
             */
            public long   bindId;
            /**
             * Nested lists are filled the same way, element by element, and an absent strategies
             * key leaves this list empty.
             */
            public List<StrategiesElement> strategies = new ArrayList<>();

            public static class StrategiesElement {
                public String strategyStatus;
                public String recordSaveDays;
                public String startTime;
                public String endTime;
                public String strategyId;
            }
        }
    }

}
