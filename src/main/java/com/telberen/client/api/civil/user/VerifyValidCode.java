/*
 * Sends phoneNumber and validCode as Gson JSON in a "civil.user.VerifyValidCode" request, and
 * reads the reply's valid flag into ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class VerifyValidCode extends CivilApiRequest {

    static public class RequestData {
        public String phoneNumber;
        public String validCode;
    }

    static public class ResponseData {
        /**
         * Defaults to false, so a reply with no valid key reads the same as valid:false.
         */
        public boolean valid;
    }

    public RequestData data = new RequestData();

    static public class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jObj) {
            Gson json = new Gson();
            try {
                data = json.fromJson(jObj.toString(), ResponseData.class);
            }
            catch (JsonParseException ex) {
                // When the reply cannot be parsed, the trace is printed and data stays null rather
                // than holding valid set to false.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new VerifyValidCode.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.VerifyValidCode", json.toJson(this.data));
    }
}
