/*
 * Calls "user.account.Cancellation" with account, type and validation code, then decodes two
 * booleans from the reply. Gson reads the fields when build runs, so they must be set beforehand.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class Cancellation extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.Cancellation", new Gson().toJson(data),
                "871392");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String account;
        public String type;
        public String validCode;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data is left null, rather than
                // holding two false flags.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * A boolean key absent from the reply decodes as false, so a false value cannot be told
         * apart from a missing key.
         */
        public boolean bHaveBindDev;
        public boolean bOpenUser;
    }
}
