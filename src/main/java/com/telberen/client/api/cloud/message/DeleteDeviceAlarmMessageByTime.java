/*
 * Builds a delete request for the alarms of a device channel between beginTime and endTime, and
 * parses the reply into a ResponseData with one int field.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteDeviceAlarmMessageByTime extends SaasApiRequest {

    public static class RequestData {

        public String deviceId;

        public String channelId;

        public String beginTime;

        public String endTime;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        // Fields left null, such as channelId, are dropped, so the JSON holds only the keys the
        // caller set.
        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.message.DeleteDeviceAlarmMessageByTime", json, "820496");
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
                // A reply that fails to bind is printed and otherwise ignored, leaving data null
                // on a fresh Response.
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
