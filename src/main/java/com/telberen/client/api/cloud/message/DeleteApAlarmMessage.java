/*
 * Builds a delete request naming an AP, a device and a list of numeric alarm ids. It parses the
 * reply into a ResponseData that holds only one int field.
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

public class DeleteApAlarmMessage extends SaasApiRequest {

    public static class RequestData {

        public String apId;

        public String deviceId;

        public List<Long> alarmIds;

        /**
         * The list starts empty and is filled by the caller; Gson writes it as a JSON array of
         * numbers, so alarm ids 5 and 9 become "alarmIds":[5,9].
         */
        public RequestData() {
            alarmIds = new ArrayList<Long>();
        }
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.DeleteApAlarmMessage", json, "820780");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * Stays 0 unless the reply has a key with exactly this name.
         */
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
