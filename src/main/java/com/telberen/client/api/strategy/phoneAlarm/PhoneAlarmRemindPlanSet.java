/*
 * Stores a new reminder plan: the caller fills data.remindTime, build serializes it with Gson and
 * passes it to buildSaasApi, and parseData binds the reply to a ResponseData holding only _nouse.
 */
package com.telberen.client.api.strategy.phoneAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneAlarmRemindPlanSet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmRemindPlanSet", new Gson().toJson(this.data), "1028391");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * The list is sent as given, with duplicates and element order kept; with nothing added,
         * the body is {"remindTime":[]}.
         */
        public List<String> remindTime = new ArrayList<String>();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, so data stays null on a fresh
                // Response.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException jsonParseException) {
                jsonParseException.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
}
