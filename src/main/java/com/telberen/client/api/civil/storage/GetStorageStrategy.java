/*
 * Sends civil.storage.GetStorageStrategy for a channel and device. Gson binds the reply into
 * ResponseData: a strategy id, a nested StrategyInfo, and status, time and hasDefault fields. The
 * request goes out as the JSON of data when build() is called.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetStorageStrategy extends CivilApiRequest {

    public static class RequestData{
        public String channelId;
        /**
         * Leaving deviceId or channelId null drops that key from the request body.
         */
        public String deviceId;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        public long strategyId;
        public static class StrategyInfo{
            public String name;
            public int timeLimit;
            public String streamInterval;
            public int snapInterval;
            public String fee;
            public boolean hasTimeLimit;
            public int recordStorageTimeLimit;
            public int alarmStorageTimeLimit;
        }
        /**
         * Defaults to an empty StrategyInfo if the reply omits strategyInfo. An explicit JSON null
         * sets it to null instead.
         */
        public StrategyInfo strategyInfo = new StrategyInfo();
        public long beginTime;
        public long endTime;
        /**
         * Stays false when the key is absent, so the default value does not show whether the key
         * was sent.
         */
        public boolean hasDefault;
        public int status;
        public int timeLeft;
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                // If parsing throws, only the stack trace is printed, and data keeps its previous
                // value, null on first use.
                data = gson.fromJson(x.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.storage.GetStorageStrategy", new Gson().toJson(data));
    }
}
