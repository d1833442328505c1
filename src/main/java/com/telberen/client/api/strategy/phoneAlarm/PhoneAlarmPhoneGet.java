/*
 * Fetches the configured alarm phone numbers: build sends only {"_nouse":0} through buildSaasApi,
 * and parseData binds the reply into a list of entries, each with order, state and phone.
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

public class PhoneAlarmPhoneGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("strategy.phoneAlarm.PhoneAlarmPhoneGet", new Gson().toJson(this.data), "1043799");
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
                // Converting the JSONObject to a string lets Gson map it by field name; a
                // JsonParseException is printed, and data remains null on a fresh Response.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException jsonParseException) {
                jsonParseException.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * This stays an empty list when the reply has no phones key.
         */
        public List<PhonesElement> phones = new ArrayList<PhonesElement>();

        public static class PhonesElement {
            /**
             * Because this is a primitive int, an entry without order reads as 0.
             */
            public int order;
            public String state;
            public String phone;
        }
    }
}
