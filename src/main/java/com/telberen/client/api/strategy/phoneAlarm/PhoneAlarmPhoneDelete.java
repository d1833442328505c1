/*
 * Removes one alarm phone entry: the caller sets phone and order on data and calls build, which
 * passes their Gson JSON to buildSaasApi; Response then reads an acknowledgement that holds only
 * _nouse.
 */
package com.telberen.client.api.strategy.phoneAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class PhoneAlarmPhoneDelete extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmPhoneDelete", new Gson().toJson(this.data), "1044197");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String phone;
        /**
         * An unset order is sent as 0, and a null phone is dropped from the JSON by Gson's
         * defaults, so an untouched request sends {"order":0}.
         */
        public int order;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Parse failures are printed and leave data unassigned.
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
