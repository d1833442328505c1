/*
 * Fetches one alarm of a device channel by its type and numeric alarm id. The reply is parsed into
 * a single Alarm object with picture URLs, detect results, thumbnail, title, remark and times.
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

public class GetDeviceAlarmMessageByAlarmId extends SaasApiRequest {

    public static class RequestData {

        public String deviceId;

        public String channelId;

        public String type;

        /**
         * Unlike the string fields, this long is always in the JSON, as 0 if the caller never sets
         * it.
         */
        public long alarmId;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.GetDeviceAlarmMessageByAlarmId", json, "1141412");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public Alarm alarm;

        public static class Alarm {
            public long alarmId;

            public String type;

            public String time;

            public String token;

            public List<String> picUrl;
            public List<DetectElement> detect;

            public String thumbUrl;

            public String title;
            public String remark;

            public String lrecordStopTime;

            public static class DetectElement {

                public String result;

                public String type;
            }

            /**
             * Creating both lists up front means an alarm missing picUrl or detect in the reply
             * still offers empty lists.
             */
            public Alarm() {
                picUrl = new ArrayList<String>();
                detect = new ArrayList<DetectElement>();
            }
        }

        public ResponseData() {
            // ResponseData starts with an empty Alarm. A reply with no alarm key therefore yields
            // a data.alarm with null strings, alarmId 0 and empty lists, while "alarm":null sets
            // it to null.
            alarm = new Alarm();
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
