/*
 * Checks a deviceId and secretKey pair through the civil.encrypt.VerifySecretKey call and reads
 * valid, accessToken and expires back into ResponseData.
 */
package com.telberen.client.api.civil.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class VerifySecretKey extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
        public String secretKey;
    }

    public static class ResponseData {
        /**
         * A long, so values wider than int are kept. When absent it reads as 0.
         */
        public long expires;
        public String accessToken;
        public boolean valid;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.encrypt.VerifySecretKey", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();
            try {
                // If Gson throws JsonParseException, for example when expires arrives as text that
                // is not a number, the trace is printed and data stays null on a new Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
