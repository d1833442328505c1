/*
 * Sends civil.storage.GetDevStorageList for a channel and device. It reads back a list in which
 * each element combines a strategy's description with its status, time window and time left. The
 * request is serialized from data in build(), and the reply is bound by Response.parseData.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDevStorageList extends CivilApiRequest {

    public static class RequestData{
        public String channelId;
        /**
         * A null channelId or deviceId is left out of the request JSON entirely.
         */
        public String deviceId;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        /**
         * Each element is one object of the reply's strategies array. Keys missing from an element
         * leave that element's field at 0, false or null.
         */
        public static class StrategiesElement{
            public long strategyId;
            public String name;
            public int timeLimit;
            /**
             * Typed as a String, while snapInterval is an int, so the two must arrive in matching
             * JSON forms or parsing fails.
             */
            public String streamInterval;
            public int snapInterval;
            public String fee;
            public boolean hasTimeLimit;
            public int recordStorageTimeLimit;
            public int alarmStorageTimeLimit;
            public int status;
            public long beginTime;
            public long endTime;
            public int timeLeft;
        }
        /**
         * An empty list remains when the reply omits strategies, because Gson runs the field
         * initializer through the no-arg constructor.
         */
        public List<StrategiesElement> strategies = new ArrayList<>();
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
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
        return buildCivilApi("civil.storage.GetDevStorageList", new Gson().toJson(data));
    }
}
