/*
 * Sends "things.control.Wakeup" for one device: build serializes data with Gson into the call, and
 * createResponse gives a Response whose parseData reads the reply into ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class Wakeup extends SaasApiRequest {

    public static class RequestData {
        public String deviceId;
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Gson ignores every reply key other than _nouse; if the JSON is malformed, the
                // error is printed and data stays null on a new Response.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public Wakeup(){
        super();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.control.Wakeup", new Gson().toJson(data), "857751");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
