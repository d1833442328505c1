/*
 * Sends "things.control.StartSiren" with a device id and a client local time string, then reads a
 * clientLocalTime and an integer time from the reply. The request goes out through buildSaasApi
 * with data serialized by Gson, and the reply comes back through the Response built by
 * createResponse.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class StartSiren extends SaasApiRequest {

    public static class RequestData {
        public String clientLocalTime;
        public String deviceId;
    }
    public RequestData data = new RequestData();

    public static class ResponseData {
        public String clientLocalTime;
        /**
         * An int field, so a fractional number here makes Gson throw; parseData catches and prints
         * that, leaving data unset.
         */
        public int time;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public StartSiren(){
        super();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.control.StartSiren", new Gson().toJson(data), "858399");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
