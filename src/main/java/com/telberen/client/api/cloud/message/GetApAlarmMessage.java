/*
 * Queries alarm messages for an AP and device, bounded by a count, a time range and an alarm id
 * range. The reply is parsed into the name and type strings and a list of alarm entries. build
 * serializes all request fields, and parseData fills ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetApAlarmMessage extends SaasApiRequest {

    public static class RequestData {

        /**
         * The primitives count, beginAlarmId and endAlarmId are always serialized, as 0 when
         * unset, while null strings are omitted; setting only apId and a count of 20 still sends
         * both alarm ids as 0.
         */
        public int count;

        public String beginTime;

        public String endTime;

        public long beginAlarmId;

        public long endAlarmId;

        public String apId;

        public String deviceId;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.GetApAlarmMessage", json, "1089561");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public String name;

        public String apType;
        public List<AlarmsElement> alarms;

        public static class AlarmsElement {

            public long alarmId;

            public String time;

            public String serverTime;

            public String remark;

            public String type;

            public String title;

            public boolean isStopSosAlarm;

            public boolean hasLinkage;
        }

        public ResponseData() {
            // A reply without an alarms key leaves this list empty rather than null.
            alarms = new ArrayList<AlarmsElement>();
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsobj) {

            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
