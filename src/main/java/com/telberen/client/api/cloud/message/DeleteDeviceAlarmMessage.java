/*
 * Builds a delete request for the alarms of one device channel. The alarms are identified by two
 * lists, one of string ids and one of numeric ids. The reply is parsed into a ResponseData holding
 * one int field.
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

public class DeleteDeviceAlarmMessage extends SaasApiRequest {

    public static class RequestData {

        public String deviceId;

        public String channelId;

        public List<String> alarmIdsStr;

        public List<Long> alarmIds;

        /**
         * Both lists start empty and both are always serialized, so filling only one still sends
         * the other as an empty array, for example "alarmIdsStr":["a1"] alongside "alarmIds":[].
         */
        public RequestData() {
            alarmIdsStr = new ArrayList<String>();
            alarmIds = new ArrayList<Long>();
        }
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.DeleteDeviceAlarmMessage", json, "1095161");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int _nouse;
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
