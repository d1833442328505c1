/*
 * Fetches alarms through civil.message.GetAlarmMessage, filtered by channel, device, read flag and
 * time range, with count and alarmId sent alongside; the reply holds the alarm list and an unread
 * total. Request and response classes map one-to-one onto JSON keys through Gson.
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

public class GetAlarmMessage extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;
        public int readFlag;
        public String deviceId;
        public long beginTime;
        public long endTime;
        /**
         * count and alarmId are primitives, so both are always sent and are 0 when not assigned.
         */
        public int count;
        public long alarmId;
    }

    public static class ResponseData {
        public static class AlarmsElement {
            public long alarmId;
            public int type;
            public long time;
            public String channelDeviceId;
            public String name;
            public String token;
            /**
             * Each alarm keeps its own picture URL list; it starts empty, so an alarm with no
             * picurlArray key in the reply yields an empty list rather than null.
             */
            public List<String> picurlArray = new ArrayList<String>();
            public String desc;
            public String thumbUrl;
            public String remark;
            public int readFlag;
            public String deviceId;
            /**
             * A missing hasLinkage key in the reply leaves it false.
             */
            public boolean hasLinkage;
            public String channelId;
            public String localDate;
        }

        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();
        public int unread;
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
        return buildCivilApi("civil.message.GetAlarmMessage", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
