/*
 * Sends civil.user.BindPhoneOrEmail with a phoneNumber, validCode and email from data. The reply
 * carries no fields the code reads, so ResponseData has only the _nouse int.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class BindPhoneOrEmail extends CivilApiRequest {

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Any of the three strings left null is left out of the body; with only phoneNumber 123
        // and validCode 9 set, the body is {"phoneNumber":"123","validCode":"9"}.
        return buildCivilApi("civil.user.BindPhoneOrEmail", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new BindPhoneOrEmail.Response();
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String phoneNumber;
        public String validCode;
        public String email;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // Parsing still runs, so a JSON error is printed, while a reply with no _nouse key
                // yields a ResponseData with _nouse 0.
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
