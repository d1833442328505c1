/*
 * Checks a phone number's code via civil.user.CheckValidCode. build() sends phoneNumber and
 * validCode as JSON, and parseData reads back a valid flag and an accessToken.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CheckValidCode extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Both values are strings, so a code such as 0123 is sent as text and keeps its leading
        // zero.
        return buildCivilApi("civil.user.CheckValidCode", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new CheckValidCode.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String phoneNumber;
        public String validCode;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * accessToken is null and valid is false when the reply omits them.
         */
        public String accessToken;
        public boolean valid;
    }
}
