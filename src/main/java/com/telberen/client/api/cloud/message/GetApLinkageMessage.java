/*
 * Sends an AP id, a device id and one alarm id, and parses a list of alarm entries. Each entry
 * holds ids, type, title, a thumbnail URL, a token, a time, a name and a list of picture URLs.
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

public class GetApLinkageMessage extends SaasApiRequest {

    public static class RequestData {

        public String apId;

        public String deviceId;

        /**
         * Sent as a JSON number; if it is left unset it goes out as 0.
         */
        public long alarmId;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.GetApLinkageMessage", json, "982967");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public List<AlarmsElement> alarms;

        public static class AlarmsElement {

            public long alarmId;

            public String deviceId;

            public String channelId;

            public String type;

            public String title;

            public String thumbUrl;

            public String token;

            public String time;

            public List<String> picUrl;

            public String name;

            /**
             * Gson uses this constructor for each list entry, so an alarm lacking picUrl keeps an
             * empty list, while "picUrl":null in the reply still sets it to null.
             */
            public AlarmsElement() {
                picUrl = new ArrayList<String>();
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
                // Binding errors are only printed, and data then remains null for the caller.
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
