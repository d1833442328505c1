/*
 * Sends a count and a business type as JSON and reads back a token string together with an address
 * and a TLS port, all three bound as strings.
 */
package com.telberen.client.api.cloud.file;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetFileToken extends SaasApiRequest {

    public static class RequestData {

        /**
         * Because number is an int, it is always sent, as 0 when unset, while a null businessType
         * is left out of the JSON.
         */
        public int number;

        public String businessType;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        String json = new Gson().toJson(data);
        return buildSaasApi("cloud.file.GetFileToken", json, "1168305");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public String token;

        public String addr;

        /**
         * tlsPort is bound as a string, so a caller that needs a numeric port must convert it.
         */
        public String tlsPort;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsobj) {

            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsobj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
