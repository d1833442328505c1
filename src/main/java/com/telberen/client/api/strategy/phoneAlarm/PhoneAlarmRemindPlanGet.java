/*
 * Reads the phone-alarm reminder plan: build sends {"_nouse":0} through buildSaasApi, and the
 * Response binds the reply into remindTime, a list of strings kept as the server returns them.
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

public class PhoneAlarmRemindPlanGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The trailing numeric string here is the same one used by the remind-plan set, switch set
        // and free-call requests.
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmRemindPlanGet", new Gson().toJson(this.data), "1028391");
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
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException jsonParseException) {
                // A failed parse is printed and swallowed, so data stays null on a fresh Response.
                jsonParseException.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * This list is empty rather than null when the reply lacks remindTime.
         */
        public List<String> remindTime = new ArrayList<String>();
    }
}
