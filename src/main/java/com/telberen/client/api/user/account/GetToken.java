/*
 * Calls "user.account.GetToken" with a GPS position and decodes failNum, sessionId, token and
 * username as strings. The gpsInfo object exists from construction, so callers set latitude and
 * longitude on it directly before build.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetToken extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.GetToken", new Gson().toJson(data),
                "834884");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public GpsInfo gpsInfo = new GpsInfo();

        public static class GpsInfo {
            /**
             * Primitive doubles are always sent, so an unset position goes out as latitude 0.0 and
             * longitude 0.0.
             */
            public double latitude;
            public double longitude;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Failures are printed and swallowed, leaving data null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Declared as a String, so if the server sends a number here Gson reads it as its text.
         */
        public String failNum;
        public String sessionId;
        public String token;
        public String username;
    }
}
