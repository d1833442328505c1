/*
 * Fetches the current phone-alarm strategy details: build posts {"_nouse":0} via buildSaasApi, and
 * the Response maps the reply onto status, switch, end time, phone and remaining-count fields.
 */
package com.telberen.client.api.strategy.phoneAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class PhoneAlarmStrategyDetailGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmStrategyDetailGet", new Gson().toJson(this.data), "1029168");
    }

    @Override
    public TelberenResponse createResponse() {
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
                // Gson binds each field by name from the reply's text form; on a
                // JsonParseException the stack trace is printed and data is left unassigned.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException jsonParseException) {
                jsonParseException.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String currentStrategyStatus;
        public String switchStatus;
        public String endTime;
        public String phone;
        /**
         * This count is held as a String, so callers must parse it before doing arithmetic, and it
         * is null when the reply omits it.
         */
        public String remainCounts;
    }
}
