/*
 * Sends "things.control.StopSiren" for the device named in data.deviceId: Gson serializes the
 * request in build, and Gson maps the reply into ResponseData in parseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class StopSiren extends SaasApiRequest {

    public static class RequestData {
        public String deviceId;
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        /**
         * The only field is _nouse, so Gson drops every other key in the reply and nothing else
         * reaches data.
         */
        public int _nouse;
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

    public StopSiren(){
        super();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.control.StopSiren", new Gson().toJson(data), "857696");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
