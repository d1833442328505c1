/*
 * Submits a phoneNumber and validCode through the civil.encrypt.VerifyEncryptValidCode call and
 * maps the reply into ResponseData with valid, accessToken and expires.
 */
package com.telberen.client.api.civil.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class VerifyEncryptValidCode extends CivilApiRequest {

    public static class RequestData {
        public String validCode;
        public String phoneNumber;
    }

    /**
     * Keys missing from the reply keep their defaults: valid is false, expires is 0 and
     * accessToken is null. A reply of {} therefore looks like a failed check with no token.
     */
    public static class ResponseData {
        public long expires;
        public String accessToken;
        public boolean valid;
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Setting only validCode "123" sends {"validCode":"123"}, since Gson drops the null
        // phoneNumber.
        return buildCivilApi("civil.encrypt.VerifyEncryptValidCode", new Gson().toJson(data));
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
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
