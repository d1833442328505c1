/*
 * Queries alarm messages for a device channel, filtered by count, time range, alarm id range and
 * alarm type. The reply is parsed into the device name plus alarm entries with picture URLs, a
 * thumbnail, a token and a list of detect results. Alarm ids appear both as longs and as strings,
 * in the request and in each reply entry, and both forms are carried side by side.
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

public class GetDeviceAlarmMessage extends SaasApiRequest {

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public int count;
        public String beginTime;

        public String endTime;

        /**
         * The long ids are always serialized, as 0 when unset, whereas the string forms are sent
         * only when non-null; a caller using only beginAlarmIdStr still sends beginAlarmId as 0.
         */
        public long beginAlarmId;
        public long endAlarmId;

        public String beginAlarmIdStr;
        public String endAlarmIdStr;

        public String alarmType;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.GetDeviceAlarmMessage", json, "1211391");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public String name;
        public List<AlarmsElement> alarms;

        public static class AlarmsElement {
            public long alarmId;
            public String alarmIdStr;

            public String type;

            public String time;

            public String token;

            public List<String> picUrl;

            public String thumbUrl;

            public String title;

            public boolean hasLinkage;

            public String remark;

            public String lrecordStopTime;
            public List<DetectElement> detect;

            public static class DetectElement {

                public String result;

                public String type;
            }

            /**
             * Runs for each alarm entry Gson builds, so entries without picUrl or detect keys get
             * empty lists rather than null.
             */
            public AlarmsElement() {
                picUrl = new ArrayList<String>();
                detect = new ArrayList<DetectElement>();
            }
        }

        public ResponseData() {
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
