/*
 * Requests civil.message.GetAlarmStatistics for one channel and device, with a statistics mode of
 * unit and period strings and a list of integer alarm types, and reads back a flat list of
 * integers.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAlarmStatistics extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * Pre-created so callers can set statisticsMode.unit and statisticsMode.period directly;
         * if both stay null Gson writes it as an empty object {}.
         */
        public StatisticsMode statisticsMode = new StatisticsMode();
        public List<Integer> types = new ArrayList<Integer>();

        public static class StatisticsMode {
            public String unit;
            public String period;
        }
    }

    public static class ResponseData {
        /**
         * A reply element that is not a number makes Gson throw, which parseData catches, leaving
         * data null.
         */
        public List<Integer> alarmStatistics = new ArrayList<Integer>();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.message.GetAlarmStatistics",
                gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
