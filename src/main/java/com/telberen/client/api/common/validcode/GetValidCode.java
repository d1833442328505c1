/*
 * Sends type, account and usage under common.validcode.GetValidCode, and the reply carries nothing
 * the client reads. build serializes data with Gson for buildSaasApi, and parseData maps whatever
 * comes back onto ResponseData.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class GetValidCode extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        public String type;
        public String account;
        /**
         * Gson leaves out any of these fields that is still null.
         */
        public String usage;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // The parsed ResponseData holds only _nouse, which is 0 unless the reply has that
                // key. On parse failure data stays null.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public int _nouse;
    }

    @Override
    public boolean build() {
        // Uses the same fixed string argument as CheckValidCode.
        return buildSaasApi("common.validcode.GetValidCode", new Gson().toJson(data), "1173773");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
