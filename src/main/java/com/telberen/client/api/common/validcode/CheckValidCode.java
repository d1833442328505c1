/*
 * Posts type, account, validCode and usage under common.validcode.CheckValidCode and reads back a
 * valid flag and an access token. build serializes data with Gson for buildSaasApi, and parseData
 * fills ResponseData with Gson.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 核对验证码的合法性
 */
public class CheckValidCode extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        public String type;
        public String account;
        public String validCode;
        /**
         * Gson leaves any of these strings out of the payload while they are null.
         */
        public String usage;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // If the reply lacks valid it reads as false and accessToken as null, so a missing
                // flag looks the same as a rejected code. Parse errors leave data null.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        public String accessToken;
        public boolean valid;

    }

    @Override
    public boolean build() {
        // The fixed string argument here matches the one GetValidCode passes.
        return buildSaasApi("common.validcode.CheckValidCode", new Gson().toJson(data), "1173773");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
