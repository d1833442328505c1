/*
 * Builds a delete request for an AP and device over a time range given as beginTime and endTime
 * strings. It parses the reply into a ResponseData with a single int field.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteApAlarmMessageByTime extends SaasApiRequest {

    public static class RequestData {

        public String apId;

        public String deviceId;

        public String beginTime;

        public String endTime;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        // The time strings are passed through exactly as given, with no check of their format or
        // order here; unset ones are omitted from the JSON.
        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.DeleteApAlarmMessageByTime", json, "820496");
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
