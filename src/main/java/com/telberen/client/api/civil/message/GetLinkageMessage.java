/*
 * Requests civil.message.GetLinkageMessage for a single alarmId and decodes a list of alarms, each
 * with type, time, ids, picture URLs, a thumbnail, remark and read flag.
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

public class GetLinkageMessage extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Always serialized; an unset value goes out as 0.
         */
        public long alarmId;
    }

    public static class ResponseData {
        public static class AlarmsElement {
            public int type;
            public long time;
            public long alarmId;
            public String channelDeviceId;
            public String name;
            /**
             * Starts empty, so an alarm whose JSON omits picurlArray reads as an empty list
             * instead of null.
             */
            public List<String> picurlArray = new ArrayList<String>();
            public String thumbUrl;
            public String remark;
            public int readFlag;
            public String deviceId;
            public String channelId;
            public String localDate;
        }

        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                // jo is turned back into text and re-read by Gson, so the reply is parsed twice; a
                // JsonParseException here is printed and data stays null.
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.message.GetLinkageMessage", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
