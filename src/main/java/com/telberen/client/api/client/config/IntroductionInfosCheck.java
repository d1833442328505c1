/*
 * Sends a device model name and an updateTime string and reads back one isUpdated string, under
 * the IntroductionInfosCheck method name. build must run first, and the Response from
 * createResponse then parses the reply.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class IntroductionInfosCheck extends SaasApiRequest {

    public static class RequestData {

        public String deviceModelName;

        public String updateTime;
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {

        // Both request fields go out under their Java names, and any left null are dropped from
        // the JSON rather than sent as null.
        String json = new Gson().toJson(data);
        return buildSaasApi("client.config.IntroductionInfosCheck", json, "938185");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public String isUpdated;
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
