/*
 * Issues the PhoneAlarmTryFreeCall API with no real parameters: build sends {"_nouse":0} through
 * buildSaasApi and returns its result, and the Response from createResponse binds the reply to one
 * result string.
 */
package com.telberen.client.api.strategy.phoneAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class PhoneAlarmTryFreeCall extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmTryFreeCall", new Gson().toJson(this.data), "1028391");
    }

    @Override
    public TelberenResponse createResponse() {
        // Each call returns a fresh Response, so data parsed earlier is never reused.
        return new Response();
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed; data stays null for a fresh
                // Response.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException jsonParseException) {
                jsonParseException.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String result;
    }
}
