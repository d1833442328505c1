/*
 * Replaces an alarm phone number: data carries the old and new numbers, validCode and order, build
 * hands their Gson JSON to buildSaasApi, and Response parses an acknowledgement that holds only
 * _nouse.
 */
package com.telberen.client.api.strategy.phoneAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class PhoneAlarmPhoneUpdate extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmPhoneUpdate", new Gson().toJson(this.data), "1043641");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String oldPhone;
        public String newPhone;
        /**
         * String fields left null are left out of the JSON under Gson's defaults, while order is
         * sent as 0 when unset.
         */
        public String validCode;
        public int order;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException only the stack trace is printed; data is not assigned.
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
