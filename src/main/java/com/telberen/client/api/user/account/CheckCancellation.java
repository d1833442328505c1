/*
 * Calls "user.account.CheckCancellation" with a body that holds only _nouse, then decodes three
 * booleans from the reply. No caller input is needed, so build can run on a fresh instance.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CheckCancellation extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.CheckCancellation", new Gson().toJson(data),
                "1181442");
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
                // A reply that does not fit ResponseData only prints a trace, leaving data null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Each flag is false if the reply lacks its key, which matches the Java default.
         */
        public boolean bHaveBindDev;
        public boolean bHaveShareDev;
        public boolean bOpenUser;
    }
}
