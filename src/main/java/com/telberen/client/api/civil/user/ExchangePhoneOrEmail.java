/*
 * Sends civil.user.ExchangePhoneOrEmail with a phoneNum, a validCode and an accessToken from data.
 * The reply has no fields the code reads, so ResponseData carries just _nouse.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ExchangePhoneOrEmail extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.user.ExchangePhoneOrEmail", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new ExchangePhoneOrEmail.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * The key written is phoneNum, not phoneNumber as in the other user requests, because Gson
         * uses the field name as is.
         */
        public String phoneNum;
        public String validCode;
        /**
         * Left out of the body when null, like the other two strings.
         */
        public String accessToken;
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
        // Interface does not provide param, don't fill.
        public int _nouse;
    }
}
