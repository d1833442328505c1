/*
 * Fetches the linkage alarm messages tied to one alarm on a device channel. The caller sets
 * deviceId, channelId and alarmId on data, and build() serializes them with Gson for buildSaasApi
 * under the cloud.message.GetDeviceLinkageMessage method. The Response that createResponse()
 * returns binds the reply onto ResponseData, whose alarms list mirrors the JSON by field name.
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

public class GetDeviceLinkageMessage extends SaasApiRequest {

    /**
     * build() reads this at call time, so all three ids must be set first.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        final String method = "cloud.message.GetDeviceLinkageMessage";
        String requestType = "1211396";
        String jsonData = new Gson().toJson(data);
        boolean success = buildSaasApi(method, jsonData, requestType);
        return success;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject rspObj) {
            Gson gson = new Gson();
            try {
                // On JsonParseException the trace is printed and data stays null for a new
                // Response, so callers cannot tell a parse failure from a missing payload without
                // checking data.
                data = gson.fromJson(rspObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<AlarmsElement> alarms;

        public ResponseData() {
            // An empty list, not null, when the reply omits the alarms key, because Gson runs this
            // constructor before binding.
            alarms = new ArrayList<AlarmsElement>();
        }

        public static class AlarmsElement {
            public long alarmId;
            public String channelId;
            public String deviceId;
            public String type;
            public String time;
            public String token;
            public String name;
            public String title;
            public String thumbUrl;
            public List<String> picUrl;

            public AlarmsElement() {
                // picUrl likewise starts empty, so an alarm with no pictures yields an empty list.
                picUrl = new ArrayList<String>();
            }


        }
    }


    /**
     * Default Gson leaves out deviceId and channelId while they are null. alarmId is a primitive
     * long and is always sent, as 0 if never set.
     */
    public static class RequestData {
        /**
         * 设备ID
         */
        public String deviceId;
        /**
         * 通道ID号
         */
        public String channelId;
        /**
         * 告警消息ID
         */
        public long alarmId;
    }
}
